package com.izforge.izpack.panels;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * INI File management class.
 */
class IniFile
{
    private File iniFile;
    private FileInputStream iniFileStream;
    private BufferedReader iniFileAscii;
    private String encoding = "UTF8"; //$NON-NLS-1$
    private String chapter = ""; //$NON-NLS-1$
    private String key = ""; //$NON-NLS-1$
    private String value = ""; //$NON-NLS-1$

    // general return states
    public static final int OK = 0;

    /** Getting value, got key and value */
    public static final int VALUE = 1;

    /** Getting chapter */
    public static final int CHAPTER = 2;

    /** Getting comment */
    public static final int COMMENT = 3;

    /** End of file, no got info */
    public static final int EOF = -1;

    public IniFile(String src, String enc)
    {
        encoding = enc;
        iniFile = new File(src);
    }

    public IniFile(String src)
    {
        iniFile = new File(src);
    }

    /**
     * Open ini file.
     * 
     * @return State of open.
     */
    public int Open()
    {
        try
        {
            byte[] buffer = new byte[3];

            FileInputStream stream = new FileInputStream(iniFile.getCanonicalPath());
            // check if stream contains BOM header; if not, reopen to read from the start
            stream.read(buffer, 0, 3);
            // Without the three UTF-8 BOM bytes at the start the stream is reopened, so the first
            // bytes of the file are not lost; with them, reading starts after the BOM whatever the
            // encoding.
            if (buffer[0] != (byte) 0xEF || buffer[1] != (byte) 0xBB || buffer[2] != (byte) 0xBF)
            {
                stream.close();
                stream = new FileInputStream(iniFile.getCanonicalPath());
            }
            iniFileAscii = new BufferedReader(new InputStreamReader(stream, encoding));
            return OK;
        }
        catch (Exception ex)
        {
            return -1;
        }
    }

    /**
     * Read line from ini-file.
     * 
     * @return type readed info
     */
    public int ReadLine()
    {
        try
        {
            String str;
            int i;

            do
            {
                // read one line
                str = iniFileAscii.readLine();

                // end of file operation
                if (str == null)
                {
                    // After closing, further calls return -1, the same as EOF.
                    Close();
                    return EOF;
                }

                // clear from tabs and spaces
                str = str.replace('\t', ' ').trim();

                // check if string consists only comments
                if (str.startsWith(";")) //$NON-NLS-1$
                {
                    // The whole comment line, ';' included, goes into value; chapter and key stay
                    // as they were.
                    value = str;
                    return COMMENT;
                }

                // search for comments
                i = str.indexOf(';');
                // Text after the first ';' is dropped, so values cannot hold ';': "a=b;c" gives
                // key "a" and value "b".
                if (i >= 0) str = str.substring(0, i).trim();

                // is empty line
                if (str.length() <= 0)
                {
                    continue;
                }
                break;
            }
            while (true);

            // get information from string
            // if this <chapter> string:
            if (str.charAt(0) == '[' && str.charAt(str.length() - 1) == ']')
            {
                // "[main]" gives chapter "main"; key and value are cleared.
                chapter = str.substring(1, str.length() - 1);
                key = "";
                value = "";
                return CHAPTER;
            }

            // this not chapter, maybe param or simple text
            i = str.indexOf('=');
            // this <something>=<other> 
            if (i >= 0)
            {
                // Splits at the first '=' without trimming the parts: "a = b=c" gives key "a " and
                // value " b=c".
                key = str.substring(0, i);
                value = str.substring(i + 1, str.length());
                return VALUE;
            }
            else
            {
                // A line without '=' puts the whole text in value and leaves key unchanged.
                value = str;
                return VALUE;
            }
        }
        catch (Exception ex)
        {
            // file exception
            Close();
            return -1;
        }
    }

    /**
     * Close ini-file.
     */
    public void Close()
    {
        try
        {
            iniFileAscii.close();
            iniFileStream.close();
        }
        catch (Exception ex)
        {
        }
    }

    public String GetChapter()
    {
        return chapter;
    }

    public String GetKey()
    {
        return key;
    }

    public String GetValue()
    {
        return value;
    }

}
