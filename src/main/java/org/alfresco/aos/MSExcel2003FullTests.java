/*
 * Further admin regression tests for Excel 2003 files on the AOS network drive in one public site,
 * covering page breaks, version numbers, names with spaces, large content, batch creation and
 * check-out. Class setup creates the site and authenticates the admin once, and per-test setup
 * builds a new random Excel file model. Version checks go through dataContent, separately from
 * aosProtocol, and read the repository version label after each AOS step.
 */
package org.alfresco.aos;

import org.alfresco.utility.data.RandomData;
import org.alfresco.utility.model.FileModel;
import org.alfresco.utility.model.FileType;
import org.alfresco.utility.model.FolderModel;
import org.alfresco.utility.model.SiteModel;
import org.alfresco.utility.model.UserModel;
import org.alfresco.utility.testrail.ExecutionType;
import org.alfresco.utility.testrail.annotation.TestRail;
import org.apache.commons.lang.RandomStringUtils;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class MSExcel2003FullTests extends AOSTest
{

    private UserModel testUser;
    private FileModel fileModel;

    private SiteModel publicSite;

    @BeforeClass(alwaysRun = true)
    public void dataPreparation() throws Exception
    {
        publicSite = dataSite.createPublicRandomSite();
        testUser = dataUser.getAdminUser();

        aosProtocol.authenticateUser(testUser);
    }

    @BeforeMethod(alwaysRun = true)
    public void setUp()
    {
        // Runs before each test; some tests overwrite it with a model that has a fixed name and
        // content.
        fileModel = new FileModel(RandomData.getRandomFile(FileType.MSEXCEL), FileType.MSEXCEL, RandomData.getRandomName("fileContent"));
    }

    @TestRail (section = { "protocols", "aos" }, executionType = ExecutionType.REGRESSION, description = "Add new page break to a Excel 2003 document")
    @Test(groups = { "protocols", "aos", "full"})
    public void addNewPageBreakToExcel2003Document() throws Exception
    {
        aosProtocol.usingAdmin()
                .usingNetworkDrive().usingSite(publicSite)
                .createFile(fileModel).and()
                .addNewDocumentPage();

        // This assertion is not preceded by a usingAdmin chain and relies on the state that the
        // previous aosProtocol chain left behind.
        aosProtocol.assertThat().newPageExistsAndContentIsValid();
    }

    @TestRail (section = { "protocols", "aos" }, executionType = ExecutionType.REGRESSION, description = "Add a change to a document then check document version")
    @Test(groups = { "protocols", "aos", "full" })
    public void checkExcel2003DocumentVersionAfterUpdate() throws Exception
    {
        aosProtocol.usingAdmin()
                .usingNetworkDrive().usingSite(publicSite)
                .createFile(fileModel);

        // The version label is expected to be 1.1 right after creation and 1.2 after one update
        // over AOS.
        dataContent.usingAdmin()
                .usingResource(fileModel).assertContentVersionIs("1.1");

        aosProtocol.usingAdmin()
                .usingNetworkDrive()
                .usingResource(fileModel)
                .update(RandomStringUtils.randomAlphanumeric(10));

        dataContent.usingAdmin()
                .usingResource(fileModel).assertContentVersionIs("1.2");

    }

    @TestRail (section = { "protocols", "aos" }, executionType = ExecutionType.REGRESSION, description = "Verify that admin can create document with name that contains spaces")
    @Test(groups = { "protocols", "aos", "full"})
    public void adminCanCreateExcel2003DocumentWithNameWithSpaces() throws Exception
    {
        // A fixed name containing a space, used to check that such names survive creation and the
        // repository lookup.
        fileModel = new FileModel("new file.xls", FileType.MSEXCEL, RandomData.getRandomName("fileContent"));
        aosProtocol.usingAdmin()
                .usingNetworkDrive().usingSite(publicSite)
                .createFile(fileModel).and()
                .assertThat().fileExistsInAOS().and()
                .assertThat().existsInRepo().and()
                .assertThat().contentIs(fileModel.getContent());
    }

    @TestRail (section = { "protocols", "aos" }, executionType = ExecutionType.REGRESSION, description = "Verify that admin can create document with large amount of text as content")
    @Test(groups = { "protocols", "aos", "full" })
    public void adminCanCreateExcel2003DocumentWithLargeAmountOfText() throws Exception
    {
        // 4500 random letters serve as the large text body, and the content check compares all of
        // it.
        fileModel = new FileModel("newExcelFile.xls", FileType.MSEXCEL, RandomStringUtils.randomAlphabetic(4500));

        aosProtocol.usingAdmin()
                .usingNetworkDrive().usingSite(publicSite)
                .createFile(fileModel).and()
                .assertThat().fileExistsInAOS().and()
                .assertThat().existsInRepo().and()
                .assertThat().contentIs(fileModel.getContent());
    }

    @TestRail (section = { "protocols", "aos" }, executionType = ExecutionType.REGRESSION, description = "Verify that user is able to create several files and folders in the same location")
    @Test(groups = { "protocols", "aos", "full"})
    public void userIsAbleToCreateSeveralFilesAndFolders() throws Exception
    {
        // The three files get 4500-letter bodies, and each is checked for existence over AOS and
        // in the repository.
        final FileModel fileModel2 = new FileModel("excel1.xls", FileType.MSEXCEL, RandomStringUtils.randomAlphabetic(4500));
        final FileModel fileModel3 = new FileModel("excel2.xls", FileType.MSEXCEL, RandomStringUtils.randomAlphabetic(4500));
        final FolderModel newFolder1 = FolderModel.getRandomFolderModel();
        final FolderModel newFolder2 = FolderModel.getRandomFolderModel();

        // The first fileExistsInAOS check applies to the chain's current resource after the
        // newFolder2 step, and the following usingResource calls then switch explicitly to each
        // resource in reverse creation order.
        aosProtocol.usingAdmin()
                .usingNetworkDrive().usingSite(publicSite).createFile(fileModel)
                .usingSite(publicSite).createFile(fileModel2)
                .usingSite(publicSite).createFile(fileModel3).then()
                .usingSite(publicSite).createFolder(newFolder1)
                .usingSite(publicSite).createFolder(newFolder2).and()
                .assertThat().fileExistsInAOS().then()
                .usingResource(newFolder2).assertThat().existsInRepo().then()
                .usingResource(newFolder1).assertThat().fileExistsInAOS().then()
                .usingResource(newFolder1).assertThat().existsInRepo().then()
                .usingResource(fileModel3).assertThat().fileExistsInAOS().then()
                .usingResource(fileModel3).assertThat().existsInRepo().then()
                .usingResource(fileModel2).assertThat().fileExistsInAOS().then()
                .usingResource(fileModel2).assertThat().existsInRepo().then()
                .usingResource(fileModel).assertThat().fileExistsInAOS().then()
                .usingResource(fileModel).assertThat().existsInRepo();
    }

    @TestRail (section = { "protocols", "aos" }, executionType = ExecutionType.REGRESSION, description = "Checkout and cancel checkout of Excel 2003 document")
    @Test(groups = { "protocols", "aos", "full" })
    public void checkoutAndCancelCheckoutOfExcel2003Document() throws Exception
    {
        aosProtocol.usingAdmin()
                .usingNetworkDrive().usingSite(publicSite)
                .createFile(fileModel).then()
                .checkOutDocument();

        // The document is updated while it is checked out.
        aosProtocol.usingAdmin()
                .usingNetworkDrive()
                .usingResource(fileModel)
                .update("New content added");

        // The version is expected to stay at 1.1 after an update made while the document is
        // checked out.
        dataContent.usingAdmin().usingResource(fileModel).assertContentVersionIs("1.1");

        // Cancels the check-out first, and the second update is expected to raise the version to
        // 1.2.
        aosProtocol.usingAdmin()
                .usingNetworkDrive()
                .usingResource(fileModel)
                .cancelCheckOutDocument().then()
                .update("New content added");

        dataContent.usingAdmin().usingResource(fileModel).assertContentVersionIs("1.2");
    }

}
