/*
 * Keeps downloaded news in a "download" folder under the activity's files directory: each item is
 * a Java-serialized JSON string in a file named by its newsId, and a file named "list" holds the
 * serialized map from newsId to that string. getNewsMap loads the map lazily once per process and
 * hands the same instance to every caller, who then see later changes. addNews and removeNews
 * change both the item file and the map, but the list file is rewritten only by save.
 */
package com.vector.action.download;

import com.vector.action.ActionSample;
import com.vector.exception.AnalysisException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Downloads {
    /**
     * Set by getNewsMap, which addNews, getNews, removeNews and save call first.
     */
    static String path;
    /**
     * Static, so one map lives for the whole process once loaded.
     */
    private static Map<Integer, String> newsMap = null;

    public static Map<Integer, String> getNewsMap(){
        if(newsMap == null){
            path = ActionSample.getActivity().getFilesDir().getPath() + File.separator+ "download";
            newsMap = load();
        }
        return newsMap;
    }

    public static void addNews(final int newsId, JSONObject jo) throws IOException
    {
        getNewsMap();
        File saveDir = new File(path);
        if (!saveDir.exists())
        {
            // mkdir creates only the last folder, which is enough because getFilesDir creates the
            // files directory.
            saveDir.mkdir();
        }
        String fileName = String.valueOf(newsId);
        // News 42 goes to <files>/download/42, replacing any earlier file for that id.
        String saveFilePath = saveDir.toString() + File.separator + fileName;
        String data = jo.toString();
        FileOutputStream fileOutputStream = new FileOutputStream(saveFilePath);
        ObjectOutputStream outputStream = new ObjectOutputStream(fileOutputStream);
        outputStream.writeObject(data);
        outputStream.flush();
        outputStream.close();
        fileOutputStream.close();
        // The map gets the same string as the file, so GetLocalNews and getNews agree after an
        // add.
        getNewsMap().put(newsId,data);
    }

    public static JSONObject getNews(final int newsId) throws IOException, AnalysisException, JSONException
    {
        getNewsMap();
        File saveDir = new File(path);
        if (!saveDir.exists())
        {
            saveDir.mkdir();
        }

        String fileName = String.valueOf(newsId);
        String saveFilePath = saveDir.toString() + File.separator + fileName;

        try
        {
            // Reads the item file, not the map, so a missing file throws FileNotFoundException
            // even while the map still lists the id.
            FileInputStream fileInputStream = new FileInputStream(saveFilePath);
            ObjectInputStream inputStream = new ObjectInputStream(fileInputStream);
            String newsStr = (String) inputStream.readObject();
            JSONObject r = new JSONObject(newsStr);
            inputStream.close();
            fileInputStream.close();
            return r;
        } catch (ClassNotFoundException e)
        {
            e.printStackTrace();
            // Rewrapped as AnalysisException with code 1.
            throw new AnalysisException(1, e.getMessage(), e.getCause());
        }
    }

    public static void removeNews(final int newsId) throws IOException, AnalysisException, JSONException {
        getNewsMap();
        File saveDir = new File(path);
        if (!saveDir.exists())
        {
            saveDir.mkdir();
        }
        String fileName = String.valueOf(newsId);
        String saveFilePath = saveDir.toString() + File.separator + fileName;
        File file = new File(saveFilePath);
        // delete's result is ignored, so an id with no file is still removed from the map without
        // error.
        file.delete();

        getNewsMap().remove(newsId);

    }



    public static void save() throws IOException
    {
        getNewsMap();
        File saveDir = new File(path);
        if (!saveDir.exists())
        {
            saveDir.mkdir();
        }
        String fileName = "list";
        String saveFilePath = saveDir.toString() + File.separator + fileName;
        FileOutputStream fileOutputStream = new FileOutputStream(saveFilePath);
        ObjectOutputStream outputStream = new ObjectOutputStream(fileOutputStream);
        // Serializes the whole map, item contents included, overwriting the list file each time.
        outputStream.writeObject(getNewsMap());
        outputStream.flush();
        outputStream.close();
        fileOutputStream.close();
    }

    public static Map<Integer, String> load()
    {
        File saveDir = new File(path);
        if (!saveDir.exists())
        {
            saveDir.mkdir();
        }
        String fileName = "list";
        String saveFilePath = saveDir.toString() + File.separator + fileName;
        Map<Integer, String> newsMap = null;
        try
        {
            FileInputStream fileInputStream = new FileInputStream(saveFilePath);
            ObjectInputStream inputStream = new ObjectInputStream(fileInputStream);
            newsMap = (Map<Integer, String>) inputStream.readObject();
            inputStream.close();
            fileInputStream.close();
        } catch (Exception e)
        {
            // Any failure, including a missing list file on first run or a corrupt one, starts an
            // empty map, which the next save writes over the old file.
            e.printStackTrace();
            newsMap = new HashMap<>();
        }
        return newsMap;
    }
}
