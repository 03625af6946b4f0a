/*
 * Handles the buttons of the icon deletion dialog. The delete action rewrites the icon archive
 * without the icon named by CalendarMain.lastQuery, streaming it into IconArchive.tmp in the same
 * folder. It then deletes the original, renames the temporary file over it, reloads the user icons
 * and redraws the current icon page. The output stream is held in CalendarUtils.outputStream.
 */
package app.listeners;

import android.content.DialogInterface;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Dialog button handler for deleting an icon. Mode 0 cancels, mode 1 removes the
 * selected icon from the icon archive file, any other mode refreshes the recent icon list.
 */
public final class IconDeleteClickListener implements DialogInterface.OnClickListener
{
	public final CalendarLongClickListener owner;
	public final int action; 
	
	public IconDeleteClickListener(final CalendarLongClickListener owner, final int action)
	{
		this.action = action;
		this.owner = owner;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		switch (action)
		{
			default:
				CalendarMain.updateRecentIconList(owner.activity, true);
				dialog.cancel();
				break;
			case 0:
				dialog.cancel();
				break;
			case 1:
				// With a negative iconPage the archive is not touched, and only the recent icon
				// list is updated.
				if (CalendarMain.iconPage < 0)
				{
					CalendarMain.updateRecentIconList(owner.activity, false);
				}
				else
				{
					FileInputStream i = null;
					boolean success = false;
					int nameIndex = -1;
					int j = -1;
					String lastQuery = CalendarMain.lastQuery;
					File iconFile = CalendarUtils.resolveIconArchiveFile(false);
					File newFile = new File(BraviVan.StringHelpers.appendTwoStrings(new StringBuilder().append(iconFile.getParent()), CalendarUtils.pathSeparator, "IconArchive.tmp"));
					try
					{
						i = new FileInputStream(iconFile);
						CalendarUtils.outputStream = new FileOutputStream(newFile);
						byte[] nameBuf = null;
						// The archive starts with a two-byte big-endian icon count. Java evaluates
						// the left read first, so the bytes 0x01 and 0x03 give 259, and the copy's
						// header is written as one less, 258.
						final int numIconsOri = (i.read() * 0x100) + i.read();
						CalendarUtils.outputStream.write((numIconsOri - 1) / 0x100);
						CalendarUtils.outputStream.write((numIconsOri - 1) & 0xff);
						
						String lastIconSeen = "";
						for (int k=0; k<numIconsOri; k++)
						{
							// Each record holds a one-byte name length, the UTF-8 name, a two-byte
							// big-endian data length and then the data. A read of -1 at end of
							// file stops the loop early.
							j = i.read();
							if (j < 0)
							{
								break;
							}
							nameBuf = new byte[j];
							if (i.read(nameBuf) != j)
							{
								throw new Exception("Unable to read icon name properly? last Icon seen: " + lastIconSeen);
							}
							lastIconSeen = new String(nameBuf, StandardCharsets.UTF_8);
							if (!lastIconSeen.equalsIgnoreCase(lastQuery))
							{
								CalendarUtils.outputStream.write(j);
								CalendarUtils.outputStream.write(nameBuf);
								// Here nameIndex holds the icon data length, and the data is
								// copied through unchanged.
								nameIndex = (i.read() * 0x100) + i.read();
								CalendarUtils.outputStream.write(nameIndex / 0x100);
								CalendarUtils.outputStream.write(nameIndex & 0xff);
								nameBuf = new byte[nameIndex];
								if (i.read(nameBuf) != nameIndex)
								{
									throw new Exception(CalendarMain.resources.getString(R.string.ErrorReadingImage, lastIconSeen));
								}
								CalendarUtils.outputStream.write(nameBuf);
							}
							else
							{
								// The matching icon is dropped by skipping its data, whose length
								// is read the same way as for kept records.
								i.skip((i.read() * 0x100) + i.read());
							}
						}
						i.close();
						CalendarUtils.outputStream.close();
						CalendarUtils.cachedKeys = null;
						success = true;
						// The swap fails if either the delete or the rename fails. If the original
						// file is then gone, the bundled archive resource is copied back so that
						// an archive file exists.
						if (!(iconFile.delete() && newFile.renameTo(iconFile)))
						{
							success = false;
							if (!iconFile.isFile())
							{
								CalendarUtils.copyRawResource(R.raw.iconarchive, "IconArchive.dat");
							}
						}
						else
						{
							CalendarUtils.readUserIcons2(CalendarMain.appContext);
							CalendarMain.instance.setIconPage(CalendarMain.iconPage);
						}
					}
					catch (Exception e)
					{
						success = false;
						CalendarUtils.logError(CalendarMain.appContext, "deleteIconFromFile()", "File Read Error: " + iconFile, e);
						try
						{
							// Both streams are closed here after a failed read or write, and any
							// error while closing is ignored.
							i.close();
							CalendarUtils.outputStream.close();
						}
						catch (Exception e2)
						{
							// do nothing
						}
					}
					if (!success)
					{
						BraviVan.DialogHelper.showErrorDialog(R.drawable.redx, CalendarMain.appContext, CalendarMain.resources.getString(R.string.SystemProblem), CalendarMain.resources.getString(R.string.ErrorUpdatingIconArchiveFile));
					}
					else
					{
						CalendarMain.updateRecentIconList(owner.activity, false);
						CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.iconDeleted, CalendarMain.lastQuery));
					}
					
					// Icons are reloaded and the page redrawn on both success and failure, so the
					// screen matches whatever archive is now on disk.
					CalendarUtils.readUserIcons2(CalendarMain.appContext);
					owner.activity.setIconPage(CalendarMain.iconPage);
				}
				dialog.cancel();
				break;
		}
	}
}
