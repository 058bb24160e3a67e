/*
 * Regression tests, run as the admin user, that drive Excel 2003 files through the AOS network
 * drive on public, moderated and private sites and check the results both over AOS and in the
 * repository. Class setup creates the three sites and one folder model and authenticates the admin
 * once, and per-test setup builds a new Excel file model with a random name and content. Each test
 * runs fluent chains on aosProtocol in which a create, copy, move or update step sets the current
 * resource that the following assertThat checks read. The updatedContent field is shared across
 * tests, and one test reassigns it.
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
import org.testng.annotations.BeforeClass;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class MSExcel2003CoreTests extends AOSTest
{

    private UserModel testUser;
    private FileModel fileModel;
    private FolderModel folderModel;
    /**
     * Text that the update tests append; their expected content is the file's initial content
     * followed by this value, so initial content "abc" is expected to become "abcupdatedContent".
     */
    private String updatedContent = "updatedContent";

    private SiteModel moderatedSite;
    private SiteModel publicSite;
    private SiteModel privateSite;

    @BeforeClass(alwaysRun = true)
    public void dataPreparation() throws Exception
    {
        // The three sites differ only in visibility, so the same create-and-update chain is run
        // against each one.
        publicSite = dataSite.createPublicRandomSite();
        moderatedSite = dataSite.createModeratedRandomSite();
        privateSite = dataSite.createPrivateRandomSite();

        testUser = dataUser.getAdminUser();

        // Only a model is built here; the copy, move and empty-file tests each create this folder
        // on the drive, so all three reuse the same folder name.
        folderModel = FolderModel.getRandomFolderModel();

        aosProtocol.authenticateUser(testUser);
    }

    @BeforeMethod(alwaysRun = true)
    public void setUp()
    {
        // Runs before each test, so every test gets its own file model with a random name and
        // random content and does not inherit a file that an earlier test copied, moved or
        // changed.
        fileModel = new FileModel(RandomData.getRandomFile(FileType.MSEXCEL), FileType.MSEXCEL, RandomData.getRandomName("fileContent"));
    }

    @TestRail (section = { "protocols", "aos" }, executionType = ExecutionType.REGRESSION, description = "Update Excel 2003 document from moderated site")
    @Test(groups = { "protocols", "aos", "core" })
    public void updateExcel2003DocumentFromModeratedSite() throws Exception
    {

        aosProtocol.usingAdmin()
                .usingNetworkDrive().usingSite(moderatedSite)
                .createFile(fileModel).and()
                .update(updatedContent).then()
                .assertThat().contentIs(fileModel.getContent() + updatedContent);
    }

    @TestRail (section = { "protocols", "aos" }, executionType = ExecutionType.REGRESSION, description = "Copy Excel 2003 document to another location then try to update its content")
    @Test(groups = { "protocols", "aos", "core"})
    public void copyExcel2003DocumentThenUpdateItsContent() throws Exception
    {

        // Creates the target folder in the moderated site and checks it over AOS and in the
        // repository before anything is copied into it.
        aosProtocol.usingAdmin()
                .usingNetworkDrive().usingSite(moderatedSite)
                .createFolder(folderModel).and()
                .assertThat().existsInRepo().and().assertThat()
                .fileExistsInAOS();

        // The file starts in the public site and is copied into the moderated-site folder; the
        // update and the content check follow the copy step in the chain.
        aosProtocol.usingAdmin()
                .usingNetworkDrive().usingSite(publicSite)
                .createFile(fileModel).then()
                .copyTo(folderModel).and()
                .update(updatedContent).then()
                .assertThat().contentIs(fileModel.getContent() + updatedContent);

        // The original is expected to keep only its initial content, so the update in the previous
        // chain is expected to have changed the copy and not the source.
        aosProtocol.usingNetworkDrive()
                .usingResource(fileModel)
                .assertThat().contentIs(fileModel.getContent());
    }

    @TestRail (section = { "protocols", "aos" }, executionType = ExecutionType.REGRESSION,
            description = "Move Excel 2003 document to another location then try to update its content")
    @Test(groups = { "protocols", "aos", "core" })
    public void moveExcel2003DocumentThenUpdateItsContent() throws Exception
    {
        aosProtocol.usingAdmin()
                .usingNetworkDrive().usingSite(moderatedSite)
                .createFolder(folderModel).and()
                .assertThat().existsInRepo().and().assertThat()
                .fileExistsInAOS();

        // After moveTo, the chain checks that the file exists and updates it before asserting
        // initial content plus updatedContent.
        aosProtocol.usingAdmin()
                .usingNetworkDrive().usingSite(publicSite)
                .createFile(fileModel).then()
                .moveTo(folderModel)
                .assertThat().fileExistsInAOS().and()
                .assertThat().existsInRepo().and()
                .update(updatedContent).then()
                .assertThat().contentIs(fileModel.getContent() + updatedContent);
        // Asserts that fileModel no longer resolves to anything over AOS or in the repository once
        // it has been moved.
        aosProtocol.usingAdmin()
                .usingNetworkDrive()
                .usingResource(fileModel)
                .assertThat().fileDoesNotExistInAOS().and()
                .assertThat().doesNotExistInRepo();
    }

    @TestRail (section = { "protocols", "aos" }, executionType = ExecutionType.REGRESSION, description = "Verify content of file after deleting some content")
    @Test(groups = { "protocols", "aos", "core" })
    public void updateExcel2003DocumentByDeletingSomeContent() throws Exception
    {

        aosProtocol.usingAdmin()
                .usingNetworkDrive().usingSite(publicSite)
                .createFile(fileModel);

        // This replaces the class-level value that the other update tests append, for the rest of
        // this instance's life.
        updatedContent = fileModel.getContent();

        // Keeps the second half of the content: 10 characters at offset 5 leave the last 5, and 11
        // characters at offset 5 leave the last 6.
        updatedContent = updatedContent.substring((updatedContent.length() / 2));

        // The assertion expects the file's remaining content to equal exactly the half kept above.
        aosProtocol.usingResource(fileModel)
                .deleteContent(updatedContent).then()
                .assertThat().contentIs(updatedContent);
    }

    @TestRail (section = { "protocols", "aos" }, executionType = ExecutionType.REGRESSION, description = "Update Excel 2003 document from private site")
    @Test(groups = { "protocols", "aos", "core" })
    public void updateExcel2003DocumentFromPrivateSite() throws Exception
    {

        aosProtocol.usingAdmin()
                .usingNetworkDrive()
                .usingSite(privateSite)
                .createFile(fileModel).and()
                .update(updatedContent).then()
                .assertThat().contentIs(fileModel.getContent() + updatedContent);
    }

    @TestRail (section = { "protocols", "aos" }, executionType = ExecutionType.REGRESSION, description = "Update Excel 2003 document using special symbols")
    @Test(groups = { "protocols", "aos", "core"})
    public void updateExcel2003DocumentWithSpecialSymbols() throws Exception
    {
        // In Java source, the doubled backslash and the escaped quote each stand for one
        // character, so the file receives a single backslash and a single double quote.
        final String specialContent = "`~@!#$%^&*()_-+=\\|]}[{'\";:/?.>,<";

        aosProtocol.usingAdmin()
                .usingNetworkDrive().usingSite(publicSite)
                .createFile(fileModel).and()
                .update(specialContent).then()
                .assertThat().contentIs(fileModel.getContent() + specialContent);
    }

    @TestRail (section = { "protocols", "aos" }, executionType = ExecutionType.REGRESSION, description = "User is able to create several files and folders in AOS network drive")
    @Test(groups = { "protocols", "aos", "core" })
    public void createSeveralExcel2003FilesAndFoldersInAosNetworkDrive() throws Exception
    {

        FolderModel folder1 = FolderModel.getRandomFolderModel();
        FolderModel folder2 = FolderModel.getRandomFolderModel();
        FileModel file1 = FileModel.getRandomFileModel(FileType.MSEXCEL);
        FileModel file2 = FileModel.getRandomFileModel(FileType.MSEXCEL);
        FileModel file3 = FileModel.getRandomFileModel(FileType.MSEXCEL);

        // file3 is created without its own usingSite call, so it uses the chain's current location
        // after the folder2 step.
        aosProtocol.usingAdmin()
                .usingNetworkDrive().usingSite(publicSite).createFolder(folder1)
                .usingSite(publicSite).createFolder(folder2)
                .createFile(file3)
                .usingSite(publicSite).createFile(file1)
                .usingSite(publicSite).createFile(file2);

        // Each of the five resources is checked both over the AOS drive and in the repository.
        aosProtocol.usingNetworkDrive()
                .usingResource(folder1)
                .assertThat().fileExistsInAOS().and()
                .assertThat().existsInRepo().then()
                .usingResource(folder2)
                .assertThat().fileExistsInAOS().and()
                .assertThat().existsInRepo().then()
                .usingResource(file3)
                .assertThat().fileExistsInAOS().and()
                .assertThat().existsInRepo().then()
                .usingResource(file1)
                .assertThat().fileExistsInAOS().and()
                .assertThat().existsInRepo().then()
                .usingResource(file2)
                .assertThat().fileExistsInAOS().and()
                .assertThat().existsInRepo();
    }

    @TestRail (section = { "protocols", "aos" }, executionType = ExecutionType.REGRESSION, description = "Verify that user is able to copy/move Excel 2003 file with no content")
    @Test(groups = { "protocols", "aos", "core" })
    public void copyMoveExcel2003DocumentThatHasNoContent() throws Exception
    {
        aosProtocol.usingAdmin()
                .usingNetworkDrive().usingSite(publicSite)
                .createFolder(folderModel);

        // Replaces the per-test model with one whose content is empty, which the contentIs("")
        // checks below expect.
        fileModel = new FileModel(RandomData.getRandomFile(FileType.MSEXCEL), FileType.MSEXCEL, "");

        // After the copy, the checks cover the copy and then, through usingResource, confirm that
        // the source file is still present.
        aosProtocol.usingAdmin()
                .usingNetworkDrive().usingSite(moderatedSite)
                .createFile(fileModel).then()
                .copyTo(folderModel).and().assertThat()
                .fileExistsInAOS().assertThat().existsInRepo().and()
                .assertThat().contentIs("").then()
                .usingResource(fileModel).assertThat().existsInRepo().and()
                .assertThat().fileExistsInAOS();

        // A separate destination folder is used for the move so that it does not target the folder
        // that already holds the copy.
        final FolderModel newFolder = FolderModel.getRandomFolderModel();

        aosProtocol.usingAdmin()
                .usingNetworkDrive()
                .usingSite(publicSite).createFolder(newFolder);

        // After the move, the checks cover the file at its destination and then confirm that the
        // source path is gone both in the repository and over AOS.
        aosProtocol.usingAdmin()
                .usingNetworkDrive().usingSite(moderatedSite)
                .createFile(fileModel).then()
                .moveTo(newFolder).and()
                .assertThat()
                .fileExistsInAOS().assertThat().existsInRepo().and()
                .assertThat().contentIs("").then()
                .usingResource(fileModel).assertThat().doesNotExistInRepo().and()
                .assertThat().fileDoesNotExistInAOS();
    }

}
