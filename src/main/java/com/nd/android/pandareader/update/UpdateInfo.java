/*
 * Result holder that UpdateChecker.requestUpdateInfo fills: a result code, the update file name
 * and text, and the details of at most one attached app. requestUpdateInfo starts the code at 1
 * and sets 0 once a reply is accepted. The attachment fields are set together, and markMatched()
 * marks them as filled. showUpdateDetail checks isMatched before showing the attached app.
 */
package com.nd.android.pandareader.update;

public final class UpdateInfo {
    

    /**
     * requestUpdateInfo leaves this at 1 until a reply is accepted, then sets 0.
     */
    private int resultCode;
    
    private String fileName;
    
    private String content;
    
    private int attachmentId;
    
    private String name;
    
    private String description;
    
    private String packageName;
    
    private String link;
    
    private String versionName;
    
    /**
     * Server value for the attached app's default selection: showUpdateDetail preselects it on 0,
     * or on 2 when Wi-Fi is available.
     */
    private int checked;
    
    /**
     * Starts false and can only become true through markMatched, after an accepted attachment has
     * been copied in.
     */
    private boolean matched = false;

    public final int getResultCode() {
        return resultCode;
    }

    public final void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public final String getFileName() {
        return fileName;
    }

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final int getAttachmentId() {
        return attachmentId;
    }

    public final void setAttachmentId(int attachmentId) {
        this.attachmentId = attachmentId;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getLink() {
        return link;
    }

    public final void setLink(String link) {
        this.link = link;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public final int getChecked() {
        return checked;
    }

    public final void setChecked(int checked) {
        this.checked = checked;
    }

    public final boolean isMatched() {
        return matched;
    }

    public final void markMatched() {
        matched = true;
    }
}
