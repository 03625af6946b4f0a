/*
 * Runs one of two jobs on a background thread, chosen by which constructor built it. Mode 0
 * rewrites the local memos file through MemoActivity and then posts the activity's
 * dialogCancelListener to the UI handler. Any other mode archives calendar records that ended
 * before a cutoff date. It gathers them, merges them with the existing archive file and its
 * updates file into a temporary file, and rotates that into place with a .bak backup. It then
 * marks the same records deleted in the cache and posts a refresh. Progress and results pass
 * through static fields of CalendarUtils and CalendarMain that the rest of the app also reads.
 */
package app.listeners;

import BraviVan.CALrec;
import BraviVan.DateType;

import android.content.Context;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.MemoActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

public final class ArchiveWriterThread extends Thread {

	/**
	 * 0 selects the memo write; the archive constructor sets 1, and run treats any non-zero value
	 * as the archive job.
	 */
	public final int mode;
	
	/**
	 * In archive mode, also admits records with databaseID 4 or higher; databases 0 and 1 are
	 * always scanned and 2 and 3 never are. In memo mode it is passed to writeLocalMemosFile2 and
	 * is always true.
	 */
	public final boolean fullScan;
	
	/**
	 * Holds a MemoActivity in mode 0 or a DateType cutoff in mode 1; run casts it according to
	 * mode.
	 */
	public final Object target;
	
	public ArchiveWriterThread(MemoActivity activity) {
		super();
		this.mode = 0;
		this.target = activity;
		this.fullScan = true;
	}

	/**
	 * cdy is the cutoff: only records whose end, or whose repeat end, falls strictly before it are
	 * archived.
	 */
	public ArchiveWriterThread(DateType cdy, boolean fullScan) {
		super();
		this.mode = 1;
		this.fullScan = fullScan;
		this.target = cdy;
	}

	@Override
	public final void run() {
		switch (mode) {
			case 0: // Write Pimlical memos file
				CalendarUtils.installCrashHandler();
				MemoActivity activity = (MemoActivity) target;
				MemoActivity.writeLocalMemosFile2(MemoActivity.appContext, fullScan); 
				// Posted rather than called so the cancel listener runs on the UI thread once the
				// file write has finished.
				MemoActivity.uiHandler.post(activity.dialogCancelListener);
				break;
			default: // Write Pimlical archive calendar
				DateType edt = (DateType) target;
				// Records are scanned from last to first. Matches are appended to selectedRecords and
				// counted in iconIndex; neither is cleared here, so any existing entries are
				// archived too.
				int ti2 = CalendarUtils.recordCount-1;
				CALrec cr0;
				while (ti2 >= 0) {
					cr0 = CalendarUtils.getRecord(ti2, true);
					if (cr0 != null) {
						// A deleted record or one whose action tags contain "NP" is never
						// archived, whatever its database.
						if (cr0.databaseID == 0 || cr0.databaseID == 1 || (fullScan && cr0.databaseID >= 4) ) {
							if (!cr0.deleted && !cr0.actionTags.contains("NP")) {
								// Single entries that ended before the date, or repeats whose repeat end date is before it
								if (cr0.repeat == null ? cr0.apptEndDateTime.compareWith(edt) < 0
										: (cr0.repeat.repeatEndDate != null && cr0.repeat.repeatEndDate.compareWith(edt) < 0)) {
									// A repeating record with no repeat end date never qualifies,
									// even if its first occurrence is long past.
									CalendarMain.selectedRecords.add(cr0);
									CalendarUtils.iconIndex++;
								}
							}
						}
					}
					ti2--;
				}
				// With no matches, no file is touched and only jStore is posted to the UI handler.
				if (CalendarUtils.iconIndex > 0) {
					Context context = CalendarMain.appContext;
		       		String logFileName = "writeArchiveCalendarFile()";
		       		// Stays 0 unless execution reaches the count calculation below; it later sets
		       		// selectedIndex and decides whether cached records are marked deleted.
		       		int bak_size=0;
		       		int size;
					CALrec tcr;
					BufferedOutputStream wd=null;
		   			BufferedWriter bw0=null;
		       		try {
		       			// Open input archive file
						String fn1=AppSettings.dataDirName + "PimlicalCalendars" + CalendarUtils.pathSeparator + "PimlicalArchiveCalendar.dat";
				    	File calFile = new File(fn1);
				    	ArrayList<CALrec> checkList=new ArrayList<CALrec>();
			    		// Stays false when there is no archive file or its header is in the older
			    		// format.
			    		boolean compressedMode=false;
						// When no archive exists, the updates file is not read, so the new archive
						// holds only the newly selected records.
						if (calFile.isFile()) {
				    		// Read in records currently on file
							FileInputStream fis=new FileInputStream(calFile.getPath());
							CalendarUtils.inputStream=new BufferedInputStream(fis);
				    		// A leading int of -1 marks the newer header: one marker byte, three
				    		// version bytes, then the record count. Any other first int is itself
				    		// the count, and the version is taken as 1.1.1.
				    		size=CalendarUtils.readInt(CalendarUtils.inputStream);
				    		if (size==-1) {
				    			CalendarUtils.inputStream.read(); // Discard the "A" (Android output) character
				    			CalendarUtils.fileVersion[0]=CalendarUtils.inputStream.read();
				    			CalendarUtils.fileVersion[1]=CalendarUtils.inputStream.read();
				    			CalendarUtils.fileVersion[2]=CalendarUtils.inputStream.read();
								// Version 3.4 or later is read as compressed; for example 3.4.0
								// and 4.0.0 are, 3.3.9 is not.
								if (CalendarUtils.fileVersion[0]>3 || (CalendarUtils.fileVersion[0]==3 && (CalendarUtils.fileVersion[1]>=4))) {
									compressedMode=true;
								}
			    				size=CalendarUtils.readInt(CalendarUtils.inputStream);
				    		}
				    		else {
				    			"Android".charAt(0);
				    			CalendarUtils.fileVersion[0]=1;
				    			CalendarUtils.fileVersion[1]=1;
				    			CalendarUtils.fileVersion[2]=1;
				    		}
				    		CalendarUtils.recordIndex=0;
				    		while (CalendarUtils.recordIndex < size) {
				    			tcr=CalendarUtils.readCalendarRecord(CalendarUtils.inputStream, context, calFile.getPath(), compressedMode);
				    			// Reading stops at the first unreadable record, and only the
				    			// records before it are carried into the rewritten archive.
				    			if (tcr==null) {
				    				CalendarUtils.logError(context, logFileName, "Error Writing Archive Calendar at record " + CalendarUtils.recordIndex, null);
				    				break;
				    			}
				    			else {
				    				checkList.add(tcr);
				    				CalendarUtils.recordIndex++;
				    			}
				    		}
				    		CalendarUtils.inputStream.close();
				    		CalendarUtils.inputStream=null;
			       			// Open archive updates file
			    			String fn2=AppSettings.dataDirName + "PimlicalCalendars" + CalendarUtils.pathSeparator + "PimlicalArchiveCalendar_updates.dat";
			    			File s2File=new File(fn2);
			    			// The updates file has no count header, so records are read until the
			    			// stream reports nothing available or a record fails. It is decoded
			    			// with the main archive's compressedMode.
			    			if (s2File.isFile()) {
					    		// Read in any extra records from the updates file
								fis=new FileInputStream(s2File.getPath());
								CalendarUtils.inputStream=new BufferedInputStream(fis);
						    	while (CalendarUtils.inputStream.available()!=0) {
						    		tcr=CalendarUtils.readCalendarRecord(CalendarUtils.inputStream, context, s2File.getPath(), compressedMode);
						    		if  (tcr != null) {
					    				checkList.add(tcr);
						    		}
						    		else {
						    			break;
						    		}
						    	}
					    		CalendarUtils.inputStream.close();
					    		CalendarUtils.inputStream=null;
			    			}
						}
			    		// Write out to a temporary file
						String fn=AppSettings.dataDirName + "PimlicalCalendars" + CalendarUtils.pathSeparator + "PimlicalArchiveCalendar.dat";
						File calendarFile=new File(fn);
	    	    		// Swaps the four-character ".dat" suffix for ".tmp", so
	    	    		// PimlicalArchiveCalendar.dat becomes PimlicalArchiveCalendar.tmp in the
	    	    		// same folder.
	    	    		String tmpStrName=fn.substring(0,fn.length()-4) + ".tmp";
	    	    		File tmpFileName=new File(tmpStrName);
	    	    		if (tmpFileName.isFile()) {
	    	    			tmpFileName.delete();
	    	    		}
	    	    		FileOutputStream fos = new FileOutputStream(tmpFileName.getPath());
						wd=new BufferedOutputStream(fos);
						// Always writes the newer header: -1, the 'A' marker and three version
						// bytes. Readers of this file therefore take the version branch above.
						CalendarUtils.writeInt(wd, -1);
						String userTitle = "Android";
						wd.write(userTitle.charAt(0));
						wd.write(CalendarUtils.majorVersion);
						wd.write(CalendarUtils.lastIndex3);
						wd.write(CalendarUtils.mode2);
						// Total record count in the new file; for example, 5 newly archived
						// records plus 20 already on file gives 25.
						bak_size=CalendarMain.selectedRecords.size()+checkList.size();
						CalendarUtils.writeInt(wd,bak_size);
			    		// Newly archived records are written first, then the existing ones. Each
			    		// is passed through copyRecord and resolveCategoryName before
			    		// writeRecord2.
			    		for (CalendarUtils.recordIndex=0;CalendarUtils.recordIndex < CalendarMain.selectedRecords.size();CalendarUtils.recordIndex++) {
			    			CALrec src = CalendarMain.selectedRecords.get(CalendarUtils.recordIndex);
			    			CALrec tcrc = CalendarUtils.copyRecord(src);
							CalendarUtils.resolveCategoryName(tcrc);
							CalendarUtils.writeRecord2(tcrc, wd);
			    		}
						for (CalendarUtils.recordIndex=0;CalendarUtils.recordIndex < checkList.size();CalendarUtils.recordIndex++) {
			    			CALrec src = checkList.get(CalendarUtils.recordIndex);
			    			CALrec tcrc = CalendarUtils.copyRecord(src);
							CalendarUtils.resolveCategoryName(tcrc);
							CalendarUtils.writeRecord2(tcrc, wd);
						}
		    			wd.flush();
		    			wd.close();
		    			// Move old calendar and rename temporary file
						if (calendarFile.isFile()) {
							File calendarBackupFile=new File(AppSettings.dataDirName + "PimlicalCalendars" + CalendarUtils.pathSeparator + "PimlicalArchiveCalendar.bak");
							if (calendarBackupFile.isFile()) {
								calendarBackupFile.delete();
							}
							calendarFile.renameTo(calendarBackupFile);
						}
						tmpFileName.renameTo(calendarFile);
						// Diagnostic output if required
						if (AppSettings.isLogEnabled(AppSettings.logLevel)) {
							String fn2=AppSettings.dataDirName + "PimlicalCalendars" + CalendarUtils.pathSeparator + "PimlicalArchiveCalendar.txt";
							File f = new File(fn2);
							if (f.isFile()) {
								f.delete();
							}
							bw0 = new BufferedWriter(CalendarUtils.openCalendarWriter(context, f, false));
							bw0.write( "Records in PimlicalArchiveCalendar.bakfile: " + bak_size);
							bw0.close();
						}
						// Aggregated records folded into file, so it can be discarded
		       			String fn2=AppSettings.dataDirName + "PimlicalCalendars" + CalendarUtils.pathSeparator + "PimlicalArchiveCalendar_updates.dat";
		    			calendarFile=new File(fn2);
		    			// The updates file's .txt companion is removed too, but only when logging
		    			// is enabled.
		    			if (calendarFile.isFile()) {
		    				calendarFile.delete();
		    				if (AppSettings.isLogEnabled(AppSettings.logLevel)) {
		        				calendarFile=new File(AppSettings.dataDirName + "PimlicalCalendars" + CalendarUtils.pathSeparator + "PimlicalArchiveCalendar_updates.txt");
		        				if (calendarFile.isFile()) {
		        					calendarFile.delete();
		        				}
		        			}
		    			}
			            wd=null;
			        }
		       		catch (Exception e) {
	       				// recordIndex is shared by the read and write loops, so the logged
	       				// position is from whichever loop was running.
	       				CalendarUtils.logError(context, logFileName, "Error Writing Archive Calendar at record " + CalendarUtils.recordIndex, e);
		       		}
		       		finally {
		       			try {
		       				if (wd!= null) {
		       					wd.close();
		       				}
		       			}
		       			catch (Exception e) {
		       			}
		       			if (CalendarUtils.inputStream!=null) {
		       				try {
		       					CalendarUtils.inputStream.close();
		       				}
		       				catch (Exception e) {
		       				}
		       			}
		       			if (bw0!=null) {
		       				try {
		       					bw0.close();
		       				}
		       				catch (Exception e) {
		       				}
		       			}
		       			// Cleared whether or not the archive write succeeded.
		       			CalendarUtils.dirty=false;
		       		}
					
		       		// selectedIndex receives the count written, or 0 when the count was never
		       		// computed.
		       		CalendarUtils.selectedIndex=bak_size;
		       		// Repeats the first pass's filter instead of walking selectedRecords. Each
		       		// match is flagged deleted and written back to the cache at its own index.
		       		if (bak_size>0) {
		       			// Mark the archived records as deleted in the cache
						int ti1 = CalendarUtils.recordCount-1;
						CALrec cr1;
						while (ti1 >= 0) {
							cr1 = CalendarUtils.getRecord(ti1, true);
							if (cr1 != null) {
								if (cr1.databaseID == 0 || cr1.databaseID == 1 || (fullScan && cr1.databaseID >= 4) ) {
									if (!cr1.deleted && !cr1.actionTags.contains("NP")) {
										if (cr1.repeat == null ? cr1.apptEndDateTime.compareWith(edt) < 0
												: (cr1.repeat.repeatEndDate != null && cr1.repeat.repeatEndDate.compareWith(edt) < 0)) {
						        			cr1.deleted = true;
						        			CalendarUtils.writeRecord(CalendarMain.appContext, ti1, cr1, true, true);
										}
									}
								}
							}
							ti1--;
						}
						// Posted to the UI handler so the refresh runs on the UI thread after the
						// cache updates.
						CalendarUtils.uiHandler.post(CalendarUtils.entryCache);
		       		}
				}
	    		else {
	    			CalendarUtils.uiHandler.post(CalendarUtils.jStore);
	    		}
		}
	}
}
