package org.alfresco.aos;

import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.alfresco.utility.RepositoryClient;
import org.alfresco.utility.model.ContentModel;
import org.alfresco.utility.model.FileModel;
import org.alfresco.utility.model.FolderModel;
import org.alfresco.utility.model.SiteModel;
import org.alfresco.utility.model.UserModel;

/**
 * The AOS client: works with the repository's files and folders as Office does through a network
 * drive mapped to the AOS endpoint, over WebDAV and the SOAP check-out calls. Each call goes on
 * with the item it created or was given, and new items go to the current place.
 */
public class AOSWrapper
{
    private static final String AOS = "/alfresco/aos/";
    private static final String SOAP = "http://schemas.microsoft.com/sharepoint/soap/";

    private UserModel user;
    /** Where new items go: a folder path below the repository root, "" for the root. */
    private String location = "";
    /** The item that the next calls and checks work on. */
    private ContentModel resource;

    /** The user makes the next calls; its credentials must be accepted. */
    public AOSWrapper authenticateUser(UserModel user)
    {
        this.user = user;
        return usingNetworkDrive();
    }

    public AOSWrapper usingAdmin()
    {
        user = RepositoryClient.admin();
        return this;
    }

    /** Maps the AOS endpoint as a drive for the current user, keeping the current place. */
    public AOSWrapper usingNetworkDrive()
    {
        RepositoryClient.expect(aos("PROPFIND", "", null, "Depth", "0"), 207);
        return this;
    }

    public AOSWrapper usingRoot()
    {
        location = "";
        return this;
    }

    public AOSWrapper usingSite(SiteModel site)
    {
        location = "Sites/" + site.getId() + "/documentLibrary";
        return this;
    }

    public AOSWrapper usingResource(ContentModel model)
    {
        resource = model;
        return this;
    }

    public AOSWrapper and()
    {
        return this;
    }

    public AOSWrapper then()
    {
        return this;
    }

    public AOSAssertion assertThat()
    {
        return new AOSAssertion();
    }

    /** Creates the folder, keeping one already there; new items then go inside it. */
    public AOSWrapper createFolder(FolderModel folder)
    {
        String path = child(location, folder.getName());
        RepositoryClient.expect(aos("MKCOL", path, null), 201, 405);
        folder.setRepositoryPath(path);
        location = path;
        resource = folder;
        return this;
    }

    /** Saves as a network drive does: an empty file first, then the document with the model's content. */
    public AOSWrapper createFile(FileModel file)
    {
        String path = child(location, file.getName());
        RepositoryClient.expect(aos("PUT", path, new byte[0]), 201, 204);
        file.setRepositoryPath(path);
        resource = file;
        OfficeDocument document = OfficeDocument.open(file.getFileType(), new byte[0]);
        document.setText(file.getContent());
        return write(document);
    }

    /** Appends the text to the document's content. */
    public AOSWrapper update(String text)
    {
        OfficeDocument document = read();
        document.setText(document.text() + text);
        return write(document);
    }

    /** Removes from the document's content all but the text, which must be part of it. */
    public AOSWrapper deleteContent(String text)
    {
        OfficeDocument document = read();
        if (!document.text().contains(text))
        {
            throw new AssertionError(resource + ": content \"" + document.text() + "\" does not hold \"" + text + "\"");
        }
        document.setText(text);
        return write(document);
    }

    public AOSWrapper addNewDocumentPage()
    {
        OfficeDocument document = read();
        document.addPage();
        return write(document);
    }

    public AOSWrapper copyTo(FolderModel folder)
    {
        return relocate("COPY", folder.getRepositoryPath(), file().getName());
    }

    public AOSWrapper moveTo(FolderModel folder)
    {
        return relocate("MOVE", folder.getRepositoryPath(), file().getName());
    }

    public AOSWrapper rename(String newName)
    {
        String path = file().getRepositoryPath();
        return relocate("MOVE", path.substring(0, Math.max(path.lastIndexOf('/'), 0)), newName);
    }

    public AOSWrapper delete()
    {
        RepositoryClient.expect(aos("DELETE", resource.getRepositoryPath(), null), 204);
        return this;
    }

    public AOSWrapper checkOutDocument()
    {
        return soap("CheckOutFile");
    }

    public AOSWrapper cancelCheckOutDocument()
    {
        return soap("UndoCheckOut");
    }

    /** Copies or moves the current file; the chain goes on with a new model for the result. */
    private AOSWrapper relocate(String method, String folderPath, String name)
    {
        FileModel source = file();
        String path = child(folderPath, name);
        RepositoryClient.expect(aos(method, source.getRepositoryPath(), null, "Destination", url(path)), 201, 204);
        FileModel target = new FileModel(name, source.getFileType(), source.getContent());
        target.setRepositoryPath(path);
        resource = target;
        return this;
    }

    private AOSWrapper soap(String action)
    {
        String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<" + action + " xmlns=\"" + SOAP + "\"><pageUrl>" + url(file().getRepositoryPath()) + "</pageUrl></" + action + ">"
                + "</soap:Body></soap:Envelope>";
        HttpResponse<byte[]> response = RepositoryClient.expect(aos("POST", "_vti_bin/lists.asmx", envelope.getBytes(StandardCharsets.UTF_8),
                "Content-Type", "text/xml; charset=utf-8", "SOAPAction", SOAP + action), 200);
        String answer = new String(response.body(), StandardCharsets.UTF_8);
        if (!answer.contains("<" + action + "Result>true</" + action + "Result>"))
        {
            throw new IllegalStateException(action + " of " + resource + " was refused: " + answer);
        }
        return this;
    }

    private FileModel file()
    {
        if (!(resource instanceof FileModel))
        {
            throw new IllegalStateException("no file is selected, but " + resource);
        }
        return (FileModel) resource;
    }

    /** The current file's document, as read over AOS. */
    private OfficeDocument read()
    {
        return OfficeDocument.open(file().getFileType(), RepositoryClient.expect(aos("GET", file().getRepositoryPath(), null), 200).body());
    }

    private AOSWrapper write(OfficeDocument document)
    {
        RepositoryClient.expect(aos("PUT", file().getRepositoryPath(), document.bytes()), 200, 201, 204);
        return this;
    }

    private HttpResponse<byte[]> aos(String method, String path, byte[] body, String... headers)
    {
        return RepositoryClient.send(user, method, url(path), body, headers);
    }

    private static String child(String folderPath, String name)
    {
        return folderPath.isEmpty() ? name : folderPath + "/" + name;
    }

    /** The AOS URL of a path below the repository root, each segment percent-encoded. */
    private static String url(String path)
    {
        return RepositoryClient.url(AOS + Arrays.stream(path.split("/"))
                .map(segment -> URLEncoder.encode(segment, StandardCharsets.UTF_8).replace("+", "%20"))
                .collect(Collectors.joining("/")));
    }

    /** The checks on the current item; each goes on with the client. */
    public class AOSAssertion
    {
        public AOSWrapper fileExistsInAOS()
        {
            return check(existsInAOS(), "does not exist in AOS");
        }

        public AOSWrapper fileDoesNotExistInAOS()
        {
            return check(!existsInAOS(), "still exists in AOS");
        }

        public AOSWrapper existsInRepo()
        {
            return check(RepositoryClient.lookup(user, resource.getRepositoryPath()) != null, "does not exist in the repository");
        }

        public AOSWrapper doesNotExistInRepo()
        {
            return check(RepositoryClient.lookup(user, resource.getRepositoryPath()) == null, "still exists in the repository");
        }

        public AOSWrapper contentIs(String text)
        {
            return contentIs(read(), text);
        }

        /** A new page is there and the content is still the model's. */
        public AOSWrapper newPageExistsAndContentIsValid()
        {
            OfficeDocument document = read();
            check(document.hasNewPage(), "has no new page");
            return contentIs(document, file().getContent());
        }

        private AOSWrapper contentIs(OfficeDocument document, String text)
        {
            String found = document.text();
            return check(found.equals(text), "holds \"" + found + "\", expected \"" + text + "\"");
        }

        private boolean existsInAOS()
        {
            return RepositoryClient.expect(aos("PROPFIND", resource.getRepositoryPath(), null, "Depth", "0"), 207, 404).statusCode() == 207;
        }

        private AOSWrapper check(boolean passed, String found)
        {
            if (!passed)
            {
                throw new AssertionError(resource + " " + found);
            }
            return AOSWrapper.this;
        }
    }
}
