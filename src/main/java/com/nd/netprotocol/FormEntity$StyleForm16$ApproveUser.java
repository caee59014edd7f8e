package com.nd.netprotocol;

/**
 * One user entry in a COMMENT_APPROVE item's list.
 */
public class FormEntity$StyleForm16$ApproveUser extends Args {
    private static final long serialVersionUID = 1L;

    @Override
    public String toString() {
        return "title: " + title + ", href: " + href + ", isPrivate: " + isPrivate + "\n";
    }

    public String title;
    public String href;
    public boolean isPrivate;
}
