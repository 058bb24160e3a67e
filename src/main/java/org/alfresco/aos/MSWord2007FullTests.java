/*
 * Runs regression tests that drive Word 2007 documents through the AOS protocol over a network
 * drive as the admin, then check the outcome through AOS, the repository or content version
 * numbers read by dataContent. dataPreparation runs once per class, creates one public site that
 * every test writes into and authenticates the admin on aosProtocol before any test uses it. setUp
 * runs before each test and replaces fileModel with a random name and random content, so tests
 * sharing the site do not clash. Each test builds fluent chains where usingNetworkDrive and
 * usingSite or usingResource pick the target before an action, and assertThat turns the chain into
 * checks.
 */
package org.alfresco.aos;

import org.alfresco.utility.data.DataContent;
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

public class MSWord2007FullTests extends AOSTest
{

    /**
     * Holds the admin returned by dataUser; it is read only in dataPreparation, and the tests use
     * usingAdmin instead.
     */
    private UserModel testUser;
    /**
     * Replaced before every test by setUp; two tests overwrite it again with fixed names for their
     * own run.
     */
    private FileModel fileModel;
    /**
     * Created once and shared by every test in the class, so items from earlier tests stay in it.
     */
    private SiteModel publicSite;

    /**
     * In TestNG, alwaysRun = true makes this run even when tests are selected by group, so the
     * site and the authentication exist for every group.
     */
    @BeforeClass(alwaysRun = true)
    public void dataPreparation() throws Exception
    {
        publicSite = dataSite.createPublicRandomSite();
        testUser = dataUser.getAdminUser();
        // Must come before any aosProtocol call in the tests, which rely on this authenticated
        // session.
        aosProtocol.authenticateUser(testUser);
    }

    @BeforeMethod(alwaysRun = true)
    public void setUp()
    {
        // The file name is random with the Word 2007 type, and the content is a random name
        // string.
        fileModel = new FileModel(RandomData.getRandomFile(FileType.MSWORD2007), FileType.MSWORD2007,
                RandomData.getRandomName("fileContent"));
    }

    @TestRail (section = {"protocols", "aos" }, executionType = ExecutionType.REGRESSION, description = "Add new page break to a Word 2007 document")
    @Test (groups = { "protocols", "aos", "full" })
    public void addNewPageBreakToWord2007Document() throws Exception
    {
        // The page break is added to the file that createFile just made in the site.
        aosProtocol.usingAdmin()
                .usingNetworkDrive()
                .usingSite(publicSite)
                .createFile(fileModel)
                .and()
                .addNewDocumentPage();

        // A separate chain on the same aosProtocol, so its checks depend on the state left by the
        // chain above.
        aosProtocol.assertThat()
                .newPageExistsAndContentIsValid();
    }

    @TestRail (section = {"protocols", "aos" }, executionType = ExecutionType.REGRESSION, description = "Add a change to a document then check document version")
    @Test (groups = { "protocols", "aos", "full" })
    public void checkWord2007DocumentVersionAfterUpdate() throws Exception
    {
        // The file is created here; the version checks below read it through dataContent, not
        // through AOS.
        aosProtocol.usingAdmin()
                .usingNetworkDrive()
                .usingSite(publicSite)
                .createFile(fileModel);
        
        // The test expects 1.1 right after creation over AOS.
        dataContent.usingAdmin()
                .usingResource(fileModel)
                .assertContentVersionIs("1.1");
        
        // Ten random alphanumeric characters make sure the update really changes the content.
        aosProtocol.usingAdmin()
                .usingNetworkDrive()
                .usingResource(fileModel)
                .update(RandomStringUtils.randomAlphanumeric(10));

        // One update over AOS must raise the version by one step, from 1.1 to 1.2.
        dataContent.usingAdmin()
                .usingResource(fileModel)
                .assertContentVersionIs("1.2");
    }

    @TestRail (section = { "protocols", "aos" }, executionType = ExecutionType.REGRESSION, description = "Verify that admin can create document with name that contains spaces")
    @Test (groups = { "protocols", "aos", "full" })
    public void adminCanCreateWord2007DocumentWithNameWithSpaces() throws Exception
    {
        // Overrides the setUp value only for this run; the name contains a space, which is what
        // the test checks.
        fileModel = new FileModel("new file.doc", FileType.MSWORD2007, RandomData.getRandomName("fileContent"));
        aosProtocol.usingAdmin()
                .usingNetworkDrive()
                .usingSite(publicSite)
                .createFile(fileModel)
                .and()
                .assertThat()
                .fileExistsInAOS()
                .and()
                .assertThat()
                .existsInRepo()
                .and()
                .assertThat()
                .contentIs(fileModel.getContent());
    }

    @TestRail (section = { "protocols", "aos" }, executionType = ExecutionType.REGRESSION, description = "Verify that admin can create document with large amount of text as content")
    @Test (groups = { "protocols", "aos", "full" })
    public void adminCanCreateWord2007DocumentWithLargeAmountOfText() throws Exception
    {
        // 4500 random letters give a large text body whose exact value contentIs compares
        // afterwards.
        fileModel = new FileModel("newWordFile.doc", FileType.MSWORD2007, RandomStringUtils.randomAlphabetic(4500));
        aosProtocol.usingAdmin()
                .usingNetworkDrive()
                .usingSite(publicSite)
                .createFile(fileModel)
                .and()
                .assertThat()
                .fileExistsInAOS()
                .and()
                .assertThat()
                .existsInRepo()
                .and()
                .assertThat()
                .contentIs(fileModel.getContent());
    }

    @TestRail (section = { "protocols", "aos" }, executionType = ExecutionType.REGRESSION, description = "Verify that user is able to create several files and folders in the same location")
    @Test (groups = { "protocols", "aos", "full" })
    public void userIsAbleToCreateSeveralFilesAndFolders() throws Exception
    {
        // Both extra files use fixed names and 4500 random letters each.
        FileModel fileModel2 = new FileModel("word1.doc", FileType.MSWORD2007, RandomStringUtils.randomAlphabetic(4500));
        FileModel fileModel3 = new FileModel("word2.doc", FileType.MSWORD2007, RandomStringUtils.randomAlphabetic(4500));
        FolderModel newFolder1 = FolderModel.getRandomFolderModel();
        FolderModel newFolder2 = FolderModel.getRandomFolderModel();
        // usingSite(publicSite) is repeated before each create so every file and folder targets
        // the site itself; the checks then walk through every created item with usingResource.
        aosProtocol.usingAdmin()
                .usingNetworkDrive()
                .usingSite(publicSite)
                .createFile(fileModel)
                .usingSite(publicSite)
                .createFile(fileModel2)
                .usingSite(publicSite)
                .createFile(fileModel3)
                .then()
                .usingSite(publicSite)
                .createFolder(newFolder1)
                .usingSite(publicSite)
                .createFolder(newFolder2)
                .and()
                .assertThat()
                .fileExistsInAOS()
                .then()
                .usingResource(newFolder2)
                .assertThat()
                .existsInRepo()
                .then()
                .usingResource(newFolder1)
                .assertThat()
                .fileExistsInAOS()
                .then()
                .usingResource(newFolder1)
                .assertThat()
                .existsInRepo()
                .then()
                .usingResource(fileModel3)
                .assertThat()
                .fileExistsInAOS()
                .then()
                .usingResource(fileModel3)
                .assertThat()
                .existsInRepo()
                .then()
                .usingResource(fileModel2)
                .assertThat()
                .fileExistsInAOS()
                .then()
                .usingResource(fileModel2)
                .assertThat()
                .existsInRepo()
                .then()
                .usingResource(fileModel)
                .assertThat()
                .fileExistsInAOS()
                .then()
                .usingResource(fileModel)
                .assertThat()
                .existsInRepo();
    }

    @TestRail (section = {"protocols", "aos" }, executionType = ExecutionType.REGRESSION, description = "Checkout and cancel checkout of Word 2007 document")
    @Test (groups = { "protocols", "aos", "full" })
    public void checkoutAndCancelCheckoutOfWord2007Document() throws Exception
    {
        // The file is checked out right after creation, before any update.
        aosProtocol.usingAdmin()
                .usingNetworkDrive()
                .usingSite(publicSite)
                .createFile(fileModel)
                .then()
                .checkOutDocument();
        
        aosProtocol.usingAdmin()
                .usingNetworkDrive()
                .usingResource(fileModel)
                .update("New content added");
        
        // The test expects version 1.1 even after the update above, made while the file was
        // checked out.
        dataContent.usingAdmin()
                 .usingResource(fileModel)
                 .assertContentVersionIs("1.1");
        
        // After cancelling the checkout, the same update is sent again, and the test then expects
        // the version to rise to 1.2.
        aosProtocol.usingAdmin()
                .usingNetworkDrive()
                .usingResource(fileModel)
                .cancelCheckOutDocument()
                .then()
                .update("New content added");
        
        dataContent.usingAdmin()
                 .usingResource(fileModel)
                 .assertContentVersionIs("1.2");
    }
}
