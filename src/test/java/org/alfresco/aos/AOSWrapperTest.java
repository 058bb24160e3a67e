/*
 * Checks that AOSWrapper's assertions throw AssertionError when what they state is false, and that
 * calls the server refuses throw IllegalStateException. Both tests share one client and one public
 * site, created once the RepositoryServer is running. The negative cases use items created in the
 * site and one model that was never sent to the server.
 */
package org.alfresco.aos;

import static org.testng.Assert.expectThrows;

import org.alfresco.utility.data.DataSite;
import org.alfresco.utility.data.RandomData;
import org.alfresco.utility.model.FileModel;
import org.alfresco.utility.model.FileType;
import org.alfresco.utility.model.SiteModel;
import org.alfresco.utility.model.UserModel;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import standin.RepositoryServer;

/**
 * The client's rules: its checks and calls fail when they should.
 */
public class AOSWrapperTest
{
    private RepositoryServer server;
    private SiteModel site;
    private final AOSWrapper aos = new AOSWrapper();

    @BeforeClass
    public void startServer() throws Exception
    {
        // Port 0 lets the server choose its port, which is read back through port().
        server = new RepositoryServer(0);
        // The system property overrides default.properties in RepositoryClient.setting, so every
        // URL built afterwards targets this server; it must be set before the site is created over
        // REST.
        System.setProperty("alfresco.port", String.valueOf(server.port()));
        site = new DataSite().createPublicRandomSite();
    }

    @AfterClass(alwaysRun = true)
    public void stopServer()
    {
        // alwaysRun stops the server even when setup or a test failed.
        server.stop();
    }

    @Test
    public void checksFailOnWhatIsNotSo()
    {
        // Fixed content "content" makes "other content" a sure mismatch; one file of each format
        // exercises both OfficeDocument subclasses.
        FileModel workbook = new FileModel(RandomData.getRandomFile(FileType.MSEXCEL), FileType.MSEXCEL, "content");
        FileModel document = new FileModel(RandomData.getRandomFile(FileType.MSWORD2007), FileType.MSWORD2007, "content");
        FileModel neverCreated = FileModel.getRandomFileModel(FileType.MSEXCEL);
        // createFile leaves the current place unchanged, so both files land in the site's
        // documentLibrary.
        aos.usingAdmin().usingSite(site).createFile(workbook).createFile(document);
        // The path has the form that createFile would give, but no PUT is sent, so the server has
        // nothing there.
        neverCreated.setRepositoryPath("Sites/" + site.getId() + "/documentLibrary/" + neverCreated.getName());

        expectThrows(AssertionError.class, () -> aos.usingResource(document).assertThat().contentIs("other content"));
        expectThrows(AssertionError.class, () -> aos.usingResource(neverCreated).assertThat().fileExistsInAOS());
        expectThrows(AssertionError.class, () -> aos.usingResource(neverCreated).assertThat().existsInRepo());
        expectThrows(AssertionError.class, () -> aos.usingResource(workbook).assertThat().fileDoesNotExistInAOS());
        expectThrows(AssertionError.class, () -> aos.usingResource(workbook).assertThat().doesNotExistInRepo());
        // Freshly created files carry no page break, so the new-page check fails before the
        // content is compared.
        expectThrows(AssertionError.class, () -> aos.usingResource(workbook).assertThat().newPageExistsAndContentIsValid());
        expectThrows(AssertionError.class, () -> aos.usingResource(document).assertThat().newPageExistsAndContentIsValid());
        expectThrows(AssertionError.class, () -> aos.usingResource(document).deleteContent("not in it"));
    }

    @Test
    public void refusedCallsFail()
    {
        FileModel file = FileModel.getRandomFileModel(FileType.MSWORD2007);
        // authenticateUser sends a PROPFIND at once; any answer other than 207, such as 401 for
        // the wrong password, makes expect throw.
        expectThrows(IllegalStateException.class, () -> new AOSWrapper().authenticateUser(new UserModel("admin", "wrong")));
        // The file was never checked out; soap throws when the status is not 200 or the answer
        // lacks a true result element.
        expectThrows(IllegalStateException.class, () -> aos.usingAdmin().usingSite(site).createFile(file).cancelCheckOutDocument());
    }
}
