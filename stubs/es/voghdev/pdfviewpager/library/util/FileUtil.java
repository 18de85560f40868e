package es.voghdev.pdfviewpager.library.util;

/** Stand-in for android-pdfviewpager's FileUtil: the local file name of a remote PDF. */
public class FileUtil {
    public static String extractFileNameFromURL(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
