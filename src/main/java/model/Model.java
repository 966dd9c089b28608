/*
 * Holds the state shared by the controller and its download thread: the typed URL and folder, the
 * chosen extension, the list of titles, a second name list and a playlist flag. The second list
 * and the semaphore are static, and each constructor call replaces them, so every instance shares
 * whichever ones were created last. The extension starts as mp3, which sends a download to the
 * audio path unless it is changed.
 */
package model;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public class Model {
    private String stringURL;
    private String stringDirectoryDownload;
    private List<String> listNameFiles;
    public static List<String> listNameFilesDownloaded;
    private boolean isVideo;
    private boolean isPlaylist;
    private String extension;
    /**
     * Created with zero permits; modifyBoxPercent releases one and the download thread's finally
     * block takes it back.
     */
    public static Semaphore semaforoDescarga;

    public Model(){
        stringURL = "";
        stringDirectoryDownload = "";
        listNameFiles = new ArrayList<>();
        listNameFilesDownloaded = new ArrayList<>();
        isVideo = false;
        isPlaylist = false;
        extension = "mp3";
        semaforoDescarga = new Semaphore(0);
    }

    public boolean getIsVideo() {
        return isVideo;
    }

    public void setIsVideo(boolean video) { isVideo= video; }

    public boolean getIsPlaylist() {
        return isPlaylist;
    }

    public void setIsPlaylist(boolean playlist) { isPlaylist = playlist; }

    public String getStringURL() {
        return stringURL;
    }

    public void setStringURL(String stringURL) {
        this.stringURL = stringURL;
    }

    public String getStringDirectoryDownload() {
        return stringDirectoryDownload;
    }

    public void setStringDirectoryDownload(String stringDirectoryDownload) {
        this.stringDirectoryDownload = stringDirectoryDownload;
    }

    public void clearListNameFiles() {
        this.listNameFiles.clear();
    }

    /**
     * Returns the live list, not a copy, so callers see later adds and clears; the download loops
     * read its size on every progress line.
     */
    public List<String> getListNameFiles() {
        return this.listNameFiles;
    }

    /**
     * Keeps the given list itself, so later adds and clears act on the caller's list.
     */
    public void setListNameFiles(List<String> listNameFiles) {
        this.listNameFiles = listNameFiles;
    }

    public void addListNameFiles(String nameFile) {
        this.listNameFiles.add(nameFile);
    }

    public void clearListNameFilesDownloaded() {
        listNameFilesDownloaded.clear();
    }

    public List<String> getListNameFilesDownloaded() {
        return listNameFilesDownloaded;
    }

    public void setListNameFilesDownloaded(List<String> listNameFilesDownloaded) {
        Model.listNameFilesDownloaded = listNameFilesDownloaded;
    }

    public void addListNameFilesDownloaded(String nameFileDownloaded) {
        listNameFilesDownloaded.add(nameFileDownloaded);
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
    /**
     * An empty extension matches neither mp3 nor mp4 in iniciarDescarga, so a download then only
     * prints an error.
     */
    public void clearExtension(){
        this.extension = "";
    }

    public Semaphore getSemaforoDescarga() { return semaforoDescarga; }

}
