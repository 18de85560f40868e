package es.voghdev.pdfviewpager.library.remote;

/** Stand-in for android-pdfviewpager's DownloadFile: the listener of a download. */
public interface DownloadFile {
    interface Listener {
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        void onProgressUpdate(int progress, int total);
    }
}
