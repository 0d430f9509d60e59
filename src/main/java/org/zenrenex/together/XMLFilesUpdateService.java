/*
 * Refreshes species XML files from a server on a worker thread, one file for each Species in the
 * list passed under the FILENAME extra, fetched from the URL extra plus that file's name. For each
 * file, the server's ETag header is compared with the one stored in preferences under "ETag_" plus
 * the file name, and only a new or changed ETag triggers a download into a temp folder on external
 * storage. publishResults then copies a successful download into the app's xml folder and deletes
 * the temp file. copyfile stores the new ETag only after the copy succeeds, so a failed copy is
 * fetched again next time.
 */
package org.zenrenex.together;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.zenrenex.together.entities.Species;
import org.zenrenex.together.tracking.ErrorTracker;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.FileUtility;
import org.zenrenex.together.utils.ServerUtils;

public class XMLFilesUpdateService extends IntentService {
  public static final String FILEPATH = "filepath";
  public static final String URL = "urlpath";
  public static final String RESULT = "result";
  public static final String NOTIFICATION = "com.example.xmldownloader.service.receiver";
  public static final String FILENAME = "filename";
  public static boolean mIsStopped = false;
  /**
   * Kept as a field and reset before each species is handled.
   */
  private int result = Activity.RESULT_CANCELED;
  private ErrorTracker mErrorTracker;

  public XMLFilesUpdateService() {
    super("DownloadService");
  }

  // will be called asynchronously by Android
  @Override
  protected void onHandleIntent(Intent intent) {

    // The base URL read here gets each file name appended; the list of species follows.
    String urlPath = intent.getStringExtra(URL);
    mErrorTracker = new ErrorTracker(getApplicationContext());
    // instanceof is false for a missing extra, so an intent without a list does nothing.
    if (intent.getSerializableExtra(FILENAME) instanceof ArrayList) {
      ArrayList<Species> speciesList = (ArrayList<Species>) intent
          .getSerializableExtra(FILENAME);
      if (speciesList != null) {
        for (int i = 0; i < speciesList.size(); i++) {
          Species species = speciesList.get(i);
          if (species != null) {
            result = Activity.RESULT_CANCELED;
            InputStream ip = null;
            FileOutputStream output = null;
            HttpsURLConnection conn = null;
            String Etag = "";
            File xmlFile = new File(getFilePath(), species.getXMLFileName());
            // Removes a leftover temp file before downloading; otherwise it creates the temp
            // folder if absent.
            if (xmlFile.exists()) {
              xmlFile.delete();
            } else {
              File dir = new File(getFilePath());
              if (!dir.exists()) {
                dir.mkdirs();
              }
            }
            try {
              if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                URL url = new URL(urlPath + species.getXMLFileName());
                conn = (HttpsURLConnection) url.openConnection();
                // Reading a header opens the connection; the body is read only if the ETag check
                // passes.
                Etag = conn.getHeaderField("ETag");
                String storedETag =
                    AppUtils.getStringFromPreference(getApplicationContext(),
                        "ETag_" + species.getXMLFileName());
                if (Etag != null && !Etag.equals("")) {
                  // download only when the server copy differs from the stored one
                  if (!Etag.equals(storedETag) || storedETag.equals("")) {
                    ip = conn.getInputStream();
                    output = new FileOutputStream(xmlFile.getPath());
                    output.write(ServerUtils.readBytes(ip));
                    result = Activity.RESULT_OK;
                  } else {
                    // 1 marks a file that is already current; publishResults acts only on
                    // RESULT_OK, so nothing is copied and the stored ETag stays.
                    result = 1;
                  }
                } else {
                  // A missing or empty ETag leaves result as RESULT_CANCELED, so this file is
                  // skipped.
                  if (mErrorTracker != null) {
                    Log.d("localytics", "Server 'ETAG' value is not proper ");
                    mErrorTracker.logError("Server 'ETAG' error");
                  }
                }
              } else {
                if (mErrorTracker != null) {
                  mErrorTracker.logError("Network Error : No Network connections found.");
                }
              }
            } catch (Exception e) {
              if (mErrorTracker != null) {
                mErrorTracker.logError("Error in XML Update : in file : "
                                       + species.getXMLFileName());
              }
            } finally {
              // The streams close here, before publishResults, so the temp file is complete when
              // it is copied.
              if (ip != null) {
                try {
                  ip.close();
                } catch (IOException e) {
                  e.printStackTrace();
                }
              }
              if (output != null) {
                try {
                  output.close();
                } catch (IOException e) {
                  e.printStackTrace();
                }
              }
              if (conn != null) {
                conn.disconnect();
              }
            }
            // getFilePath ends with a slash, so appending the name gives the same temp file
            // written above.
            publishResults(getFilePath() + species.getXMLFileName(), result,
                species.getXMLFileName(), Etag);
          }
        }
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (mErrorTracker != null) {
      mErrorTracker.onDestroy();
    }
  }

  // Moves a freshly downloaded file from the temp folder into the XML folder.
  private void publishResults(String outputPath, int result, String xmlfile, String Etag) {
    if (result == Activity.RESULT_OK) {
      copyfile(outputPath, FileUtility.getFilePath(getApplicationContext()) + "/xml/" + xmlfile,
          xmlfile, Etag);
      deleteTempFile(outputPath);
    }
  }

  public static String getFilePath() {
    // Temp folder on external storage shared by every download; the trailing slash lets callers
    // append a file name directly.
    return Environment.getExternalStorageDirectory() + "/WWFTogether_Temp/";
  }

  /**
   * Reads the whole temp file and writes it over dtFile, creating the xml folder if needed. If
   * opening the output fails, the input is closed and the error reaches the FileNotFoundException
   * handler; if writing fails, the partial copy is deleted and no ETag is saved.
   */
  private void copyfile(String srFile, String dtFile, String xmlfile, String ETag) {
    try {
      File f1 = new File(srFile);
      File f2 = new File(dtFile);
      InputStream in = new FileInputStream(f1);
      File dir = new File(getfolderPath());
      if (!dir.exists()) {
        dir.mkdirs();
      }
      if (f2.exists()) {
        f2.delete();
      }

      // For Overwrite the file.
      FileOutputStream out;
      try {
        out = new FileOutputStream(f2);
      } catch (IOException e) {
        in.close();
        throw e;
      }
      boolean copied = false;
      try {
        out.write(ServerUtils.readBytes(in));
        copied = true;
      } catch (Exception e) {
        if (mErrorTracker != null) {
          mErrorTracker.logFileConnectonError("File Connection Error ");
        }
      } finally {
        // The nested finally closes the output even when closing the input throws.
        try {
          in.close();
        } finally {
          out.close();
        }
      }
      if (!copied) {
        f2.delete();
        return;
      }
      System.out.println("File copied.");
      // Reached only after a full write, so a failed copy keeps the old ETag and the next run
      // downloads again.
      AppUtils.saveToPreference(getApplicationContext(), "ETag_" + xmlfile, ETag);
    } catch (FileNotFoundException ex) {
      System.out
          .println(ex.getMessage() + " in the specified directory.");
      if (mErrorTracker != null) {
        mErrorTracker.logFileConnectonError("File Connection Error in " + xmlfile);
      }
    } catch (IOException e) {
      if (mErrorTracker != null) {
        mErrorTracker.logError("Error in XML Update in file " + xmlfile);
      }
      System.out.println(e.getMessage());
    }

  }

  /**
   * Deletes the temp copy; File.delete reports failure by returning false rather than throwing.
   */
  private void deleteTempFile(String fileName) {
    try {
      File f1 = new File(fileName);
      f1.delete();
      System.out.println("File deleted.");
    } catch (Exception e) {
      if (mErrorTracker != null) {
        mErrorTracker.logFileConnectonError("File Connection Error in file  " + fileName);
      }
      System.out.println(e.getMessage());
    }
  }

  /**
   * Destination folder for copies, the same prefix publishResults builds for dtFile.
   */
  private String getfolderPath() {
    return FileUtility.getFilePath(getApplicationContext()) + "/xml/";
  }
}
