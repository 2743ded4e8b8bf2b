/*
 * Checks that the next-volume dialog, built with no owner and a one-entry language pack, reports
 * the typed path after its OK button is clicked and reports null after its cancel button is
 * clicked.
 */
package com.izforge.izpack.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.izforge.izpack.LocaleDatabase;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/** Needs a display, as a dialog does (the build runs under Xvfb). */
public class NextVolumeDialogTest
{
    @Test
    public void okGivesTheEnteredPathAndCancelGivesNull() throws Exception
    {
        // The language pack is parsed from an in-memory XML string, so no resource file is needed;
        // its single message takes two placeholders, filled from the last two constructor
        // arguments.
        LocaleDatabase langpack = new LocaleDatabase(new ByteArrayInputStream(
                "<langpack><str id='nextvolume.msg' txt='Insert {0} ({1})'/></langpack>".getBytes()));
        NextVolumeDialog dialog = new NextVolumeDialog(null, langpack, null, "Disk 2", "second");
        dialog.path.setText("/media/disk2");
        dialog.okbtn.doClick();
        assertEquals("/media/disk2", dialog.getNextMedia());
        dialog = new NextVolumeDialog(null, langpack, null, "Disk 2", "second");
        dialog.cancelbtn.doClick();
        assertNull(dialog.getNextMedia());
    }
}
