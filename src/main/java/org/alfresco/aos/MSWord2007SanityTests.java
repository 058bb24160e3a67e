/*
 * Runs sanity tests that create, rename, delete and update Word 2007 documents through the AOS
 * protocol over a network drive, then check them in AOS and in the repository. dataPreparation
 * runs once, creates a public site in the inherited testSite field, authenticates the admin and
 * makes one folder model shared by the class. createFileModel gives each test a fresh random file
 * before it runs. Most tests act as the admin on the repository root or on testSite; one test
 * switches aosProtocol to a new site manager.
 */
package org.alfresco.aos;

import org.alfresco.utility.constants.UserRole;
import org.alfresco.utility.data.DataUser;
import org.alfresco.utility.data.RandomData;
import org.alfresco.utility.model.FileModel;
import org.alfresco.utility.model.FileType;
import org.alfresco.utility.model.FolderModel;
import org.alfresco.utility.model.UserModel;
import org.alfresco.utility.testrail.ExecutionType;
import org.alfresco.utility.testrail.annotation.TestRail;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class MSWord2007SanityTests extends AOSTest
{

    private UserModel testUser;
    private FileModel fileModel;
    /**
     * Appended by update; the tests expect the original content followed by this text.
     */
    private String updatedContent = "updatedContent";
    /**
     * Made once per class, so any test that creates it reuses the same folder name.
     */
    private FolderModel folderModel;

    @BeforeClass(alwaysRun = true)
    public void dataPreparation() throws Exception
    {
        // Stored in testSite, which the class inherits, and shared by every test.
        testSite = dataSite.createPublicRandomSite();
        testUser = dataUser.getAdminUser();
        aosProtocol.authenticateUser(testUser);
        //create folderModel
        folderModel = FolderModel.getRandomFolderModel();
    }

    @BeforeMethod(alwaysRun=true)
    public void createFileModel() throws Exception
    {
        // Runs before every test, so no two tests share a file name or content.
        fileModel = new FileModel(RandomData.getRandomFile(FileType.MSWORD2007), FileType.MSWORD2007, RandomData.getRandomName("fileContent"));
    }

    @TestRail (section = { "protocols", "aos" }, executionType = ExecutionType.SANITY, description = "Verify content of file after saving it and no content was added")
    @Test (groups = { "protocols", "aos", "sanity" })
    public void saveWord2007DocumentWithoutAnyChanges() throws Exception
    {
        // Updating with an empty string must leave the content unchanged, as contentIs checks.
        String newContent = "";

        aosProtocol.usingAdmin()
                .usingNetworkDrive()
                .usingRoot()
                .createFile(fileModel)
                .and()
                .update(newContent)
                .then()
                .assertThat()
                .contentIs(fileModel.getContent());
    }
    
    @TestRail (section = { "protocols", "aos" }, executionType = ExecutionType.SANITY, description = "Verify admin user renames MSWORD2007 file with AOS Protocol")
    @Test (groups = { "protocols", "aos", "sanity" })
    public void adminIsAbleToRenameWord2007File() throws Exception
    {
        // The checks after rename expect an existing item in the repository and in AOS, while
        // those after usingResource(fileModel) expect none under fileModel.
        aosProtocol.usingAdmin()
                .usingNetworkDrive()
                .usingRoot()
                .createFile(fileModel)
                .and()
                .assertThat()
                .existsInRepo()
                .then()
                .rename(RandomData.getRandomFile(FileType.MSWORD2007))
                .assertThat()
                .existsInRepo()
                .and()
                .assertThat()
                .fileExistsInAOS()
                .usingResource(fileModel)
                .assertThat()
                .doesNotExistInRepo()
                .and()
                .assertThat()
                .fileDoesNotExistInAOS();

    }
    
    @TestRail (section = { "protocols", "aos" }, executionType = ExecutionType.SANITY, description = "Verify admin user deletes MSWORD2007 file with AOS Protocol")
    @Test (groups = { "protocols", "aos", "sanity" })
    public void adminIsAbleToDeleteWord2007File() throws Exception
    {
        // After delete, the file must be gone from both the repository and AOS.
        aosProtocol.usingAdmin()
                .usingNetworkDrive()
                .usingRoot()
                .createFile(fileModel)
                .and()
                .assertThat()
                .existsInRepo()
                .then()
                .delete()
                .and()
                .assertThat()
                .doesNotExistInRepo()
                .and()
                .assertThat()
                .fileDoesNotExistInAOS();

    }
    
    @TestRail (section = { "protocols", "aos" }, executionType = ExecutionType.SANITY, description = "Verify admin can update existing document")
    @Test (groups = { "protocols", "aos", "sanity" })
    public void updateExistingWord2007DocumentWithAdmin() throws Exception
    {
        // update appends, so content "abc" becomes "abcupdatedContent" in the check below.
        aosProtocol.usingAdmin()
                .usingNetworkDrive()
                .usingRoot()
                .createFile(fileModel)
                .and()
                .update(updatedContent)
                .then()
                .assertThat()
                .contentIs(fileModel.getContent() + updatedContent);
    }

    @TestRail (section = { "protocols", "aos" }, executionType = ExecutionType.SANITY, description = "Verify admin can update document from Document Library")
    @Test (groups = { "protocols", "aos", "sanity" })
    public void updateWord2007FileFromDocumentLibray() throws Exception
    {
        // Same check as above, but the file is made in testSite instead of the root.
        aosProtocol.usingAdmin()
                .usingSite(testSite)
                .usingNetworkDrive()
                .createFile(fileModel)
                .and()
                .assertThat()
                .existsInRepo()
                .and()
                .update(updatedContent)
                .then()
                .assertThat()
                .contentIs(fileModel.getContent() + updatedContent);
    }
    
    @TestRail (section = { "protocols", "aos" }, executionType = ExecutionType.SANITY, description = "Verify site manager can update document")
    @Test (groups = { "protocols", "aos", "sanity" })
    public void updateWord2007DocumentWithManagerRole() throws Exception
    {
        // The admin adds a new random user to testSite as site manager; after authenticateUser the
        // chain has no usingAdmin, so it acts as that manager.
        UserModel siteManager = dataUser.createRandomTestUser();
        dataUser.usingUser(testUser).addUserToSite(siteManager, testSite, UserRole.SiteManager);
        aosProtocol.authenticateUser(siteManager);
        aosProtocol
                .usingSite(testSite)
                .usingNetworkDrive()
                .createFile(fileModel)
                .and()
                .assertThat()
                .existsInRepo()
                .and()
                .update(updatedContent)
                .then()
                .assertThat()
                .contentIs(fileModel.getContent() + updatedContent);
    }

    @TestRail (section = { "protocols", "aos" }, executionType = ExecutionType.SANITY, description = "Verify that admin can create document in folder hierarchy")
    @Test (groups = { "protocols", "aos", "sanity" })
    public void adminIsAbleToCreateWord2007FileInFolderHierarchy() throws Exception
    {
        // Folders are created before the file, and existsInRepo then checks the file.
        aosProtocol.usingAdmin()
                .usingNetworkDrive()
                .usingSite(testSite)
                .createFolder(folderModel)
                .then()
                .createFolder(folderModel)
                .then()
                .createFile(fileModel)
                .then()
                .assertThat()
                .existsInRepo();
    }

}
