/*
 * Moves text between files and strings by path, printing each I/O error's stack trace and
 * returning a plain value in place of an exception. The two readers differ in the line ending they
 * append and in whether blank lines survive.
 */
package dev.rennovel.Simulator_DJ_Pro_Mixer_2018.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileOperations {

    public Boolean write(String fname, String fcontent){
        try {
            File file = new File(fname);
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileWriter without an append flag truncates the file, so afterwards it holds only
            // fcontent.
            FileWriter fw = new FileWriter(file.getAbsoluteFile());
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(fcontent);
            // Closing the buffered writer flushes the text into the file; without it the content
            // could stay in the buffer.
            bw.close();
            Log.d("Suceess","Sucess");
            return true; }
        catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public String read(String fname){

        // Stays null if opening or reading fails, so callers get null rather than an exception.
        String response = null;
        try (BufferedReader br = new BufferedReader(new FileReader(fname))) {
            StringBuffer output = new StringBuffer();
            String line = "";
            while ((line = br.readLine()) != null) {
                // Every line gets "\n", the last one too, so a file holding "a\r\nb" comes back as
                // "a\nb\n".
                output.append(line +"\n");
            }
            response = output.toString();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    public String getFileFromStorage(String path) {
        try (FileInputStream is=new FileInputStream(path)) {
            InputStreamReader inputReader = new InputStreamReader(is);
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line="";
            String result="";
            // blank lines are skipped
            while((line = bufReader.readLine()) != null)
            {
                if(!line.trim().equals(""))
                {
                    // Only the emptiness test trims; kept lines keep their spaces, so lines "a",
                    // "" and " b" yield "a\r\n b\r\n".
                    result += line + "\r\n";
                }
            }
            return result;
        } catch (Exception e) { e.printStackTrace();
            // A failed read looks the same as a file that holds only blank lines.
            return "";
        }

    }
}
