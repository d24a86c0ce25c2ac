/*
 * Loads the SDK configuration shipped in the app's assets as a JSON object. getSDKOriginData reads
 * ht_proxy_config.json through openTextFile, which opens the asset via openFile, joins its lines
 * into one string and closes it. getSDKOriginData then parses that string. A null context, an
 * empty name or an asset that cannot be opened comes back as null rather than as an exception.
 */
package com.jalmezo.platform.common;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件相关
 */
public class DALFileReader
{
    private final String SDK_CONFIG_FILE_NAME = "ht_proxy_config.json";

    public JSONObject getSDKOriginData(Context context)
    {
        String jsonStr = openTextFile(context, SDK_CONFIG_FILE_NAME);
        JSONObject jsonObject = null;
        try
        {
            // Returns null when the file cannot be opened or its text cannot be parsed.
            if (jsonStr != null)
                jsonObject = new JSONObject(jsonStr);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 打开assets中的文件
     * @param context 上下文
     * @param fileName assets中的文件名
     * @return 文件输入流,失败时返回null
     */
    public static InputStream openFile(Context context, String fileName)
    {
        InputStream is = null;
        if (context == null)
        {
            DALLog.e("HTFileReader openFile context is null");
            return is;
        }
        if (DALUtils.isNullOrEmpty(fileName))
        {
            DALLog.e("HTFileReader openFile fileNmae is null");
            return is;
        }
        // The caller owns the returned stream and must close it. openTextFile does this through
        // its reader.
        try
        {
            is = context.getAssets().open(fileName);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return is;
    }

    public static String openTextFile(Context context, String fileName)
    {
        String result = null;
        InputStream is = openFile(context, fileName);
        if (is != null)
        {
            // This is set to "" only once the stream has opened, so null means the asset could not
            // be opened while "" means it was empty.
            result = "";
            InputStreamReader inputStreamReader = new InputStreamReader(is);
            BufferedReader bufReader = new BufferedReader(inputStreamReader);
            String line = "";
            try
            {
                while ((line = bufReader.readLine()) != null)
                {
                    // Lines are joined without separators, so the three lines {, "a":1 and }
                    // become {"a":1}. This suits JSON, but it would merge words in plain text.
                    result += line;
                }
            }
            catch (IOException e)
            {
                // A read error keeps the text gathered so far, so a partial string can be
                // returned.
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    // Closing the buffered reader also closes the wrapped asset stream.
                    bufReader.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
