package com.vector.update_app;

/** Stand-in for the update library's UpdateAppBean: what the prompt shows and downloads. */
public class UpdateAppBean {
    String update, newVersion, apkFileUrl, updateLog;
    boolean constraint;

    public UpdateAppBean setUpdate(String update) { this.update = update; return this; }

    public UpdateAppBean setNewVersion(String newVersion) { this.newVersion = newVersion; return this; }

    public UpdateAppBean setApkFileUrl(String apkFileUrl) { this.apkFileUrl = apkFileUrl; return this; }

    public UpdateAppBean setUpdateLog(String updateLog) { this.updateLog = updateLog; return this; }

    /** true: a forced update, the prompt can't be dismissed. */
    public UpdateAppBean setConstraint(boolean constraint) { this.constraint = constraint; return this; }
}
