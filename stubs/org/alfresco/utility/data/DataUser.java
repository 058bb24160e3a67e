/*
 * Stand-in for the outside test utility library (org.alfresco.utility), which can't be had here:
 * creates people and site members on the server under test through its REST API.
 */
package org.alfresco.utility.data;

import org.alfresco.utility.RepositoryClient;
import org.alfresco.utility.constants.UserRole;
import org.alfresco.utility.model.SiteModel;
import org.alfresco.utility.model.UserModel;

public class DataUser
{
    /** Who makes the next calls; the admin until usingUser says otherwise. */
    private UserModel user;

    public UserModel getAdminUser()
    {
        return RepositoryClient.admin();
    }

    public DataUser usingUser(UserModel user)
    {
        this.user = user;
        return this;
    }

    /** Creates a person with a random name, as admin. */
    public UserModel createRandomTestUser()
    {
        UserModel person = new UserModel(RandomData.getRandomName("user"), "password");
        RepositoryClient.post(RepositoryClient.admin(), "/people", "id", person.getUsername(), "firstName", person.getUsername(),
                "email", person.getUsername() + "@example.com", "password", person.getPassword());
        return person;
    }

    public void addUserToSite(UserModel member, SiteModel site, UserRole role)
    {
        RepositoryClient.post(user == null ? RepositoryClient.admin() : user, "/sites/" + site.getId() + "/members",
                "role", role.name(), "id", member.getUsername());
    }
}
