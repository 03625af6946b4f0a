/*
 * Keeps a process-wide table of categories in static arrays. categoryTypes holds entries in
 * insertion order, categorySortOrder holds their indexes ordered by case-insensitive name, and
 * categoryIndexById maps IDs back to those indexes. addCategory is the only path that grows the
 * table: it binary-searches the sorted indexes, appends the new entry and splices its index into
 * sorted position, so the three arrays stay in step. removeCategory shrinks them together and
 * renumbers the indexes above the removed one. The other methods read the table to convert between
 * ID lists, name strings and per-index flag arrays; the ID map they index is created by the first
 * addCategory call.
 */
package app.listeners;

import BraviVan.CALrec;
import BraviVan.CategoryType;

import android.content.Context;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

import java.util.Arrays;
import java.util.StringTokenizer;

import static BraviVan.DialogHelper.showErrorDialog;
import static BraviVan.StringHelpers.appendInt;
import static BraviVan.StringHelpers.newBuilderPair;
import static BraviVan.StringHelpers.newBuilderWith;
import static app.listeners.CalendarUtils.logToDataFile;

/**
 * Abstract and made only of static state and static methods, so callers use it through the class
 * rather than through instances.
 */
public abstract class CategoryTable implements Cloneable {
    //categoryTypes holds the categories in insertion order, categorySortOrder holds their indexes sorted by name,
    //categoryIndexById maps a category ID (0-511) to its index in categoryTypes, or -1 if unused
    public static CategoryType[] categoryTypes;
    public static Integer[] categorySortOrder;
    public static int[] categoryIndexById;
    /**
     * Number of live entries; it matches categoryTypes.length after each add or remove and is the
     * slot addCategory fills next.
     */
    public static int categoryCount;

    /**
     * Turns a delimited name string into flags indexed like categoryTypes. The all-categories
     * resource text sets every flag; otherwise names are split on '|' if any is present, else on
     * commas, and each trimmed name is looked up or created through addCategory. Example: with A
     * and B at indexes 0 and 1, "B|C" sets flags[1], then adds C at index 2 and leaves it
     * unflagged because flags has only two slots.
     */
    public static boolean[] namesToFlags(String buildString) {
        boolean[] flags = new boolean[categoryCount];                 //default value for boolean elements is false
        for (int i=0; i<categoryCount; i++) flags[i]=false;
        if (buildString == null || buildString.length() == 0) return flags;
        int addCategoryID = -1;
        // The comparison ignores case, so any capitalisation of the all-categories text selects
        // every category.
        if (buildString.equalsIgnoreCase(CalendarMain.resources.getString(R.string.all_in_parens))) {
            for (int j=0; j<categoryCount; j++) flags[j]=true;
            return flags;
        }
        StringTokenizer newCats;
        // A single name containing neither delimiter yields one token.
        if (buildString.contains("|")) {
            newCats = new StringTokenizer(buildString, "|");
        } else {
            newCats = new StringTokenizer(buildString, ",");
        }
        int numberOfKeywords = newCats.countTokens();
        for (int i=0; i<numberOfKeywords; i++) {
            String k = newCats.nextToken().trim();
            if (k.length() > 0) {					//skip empty names
                // Passing -1 lets addCategory generate an ID for a new name; for an existing name
                // it returns the stored ID and leaves the table unchanged.
                addCategoryID = CategoryTable.addCategory(-1, k);
                if (addCategoryID >= 0) {
                    int catFlagsIndex = categoryIndexById[addCategoryID];
                    if (catFlagsIndex < flags.length) flags[catFlagsIndex] = true;		//categories added here have no flag
                }
            }
        }
        return flags;

    }

    /**
     * Deletes one entry by ID, rebuilding categoryTypes and categorySortOrder one slot shorter.
     * Entries after the removed one move down a slot, so every stored index greater than the
     * removed index is decremented in both the sort order and the ID map. Example: removing index
     * 1 from sort order [2,0,1] gives [1,0]. The ID must map to a live entry, since its index is
     * read before anything changes.
     */
    public static void removeCategory(int categoryID) {
        // Writes the sort order to a data file before and after the change.
        dumpCategoryArray("before");
        int removeIndex = categoryIndexById[categoryID];
        CategoryType[] tempTable = new CategoryType[categoryTypes.length - 1];
        int toNdx = 0;
        for (int fromNdx = 0; fromNdx < categoryTypes.length; fromNdx++) {
            if (fromNdx != removeIndex) {
                tempTable[toNdx] = categoryTypes[fromNdx];
                toNdx++;
            }
        }
        categoryTypes = tempTable;
        Integer[] tempSortOrder = new Integer[categorySortOrder.length - 1];
        toNdx = 0;
        for (int fromNdx = 0; fromNdx < categorySortOrder.length; fromNdx++) {
            // An entry equal to removeIndex matches neither branch, which is how the removed
            // entry's position is dropped.
            if (categorySortOrder[fromNdx] > removeIndex) {
                tempSortOrder[toNdx] = categorySortOrder[fromNdx] -1;
                toNdx++;
            } else if (categorySortOrder[fromNdx] < removeIndex) {
                tempSortOrder[toNdx] = categorySortOrder[fromNdx];
                toNdx++;
            }
        }
        categorySortOrder = tempSortOrder;
        dumpCategoryArray("after");
        // Freeing the ID lets addCategory reuse it when generating IDs.
        categoryIndexById[categoryID] = -1;
        for (int i=0; i<categoryIndexById.length; i++) if (categoryIndexById[i] > removeIndex) categoryIndexById[i]--;		//indexes above the removed one shift down
        categoryCount--;
        return;
    }

    /**
     * Builds a '|'-separated name string in the order of the given IDs, the delimiter namesToFlags
     * splits on first. Unknown IDs become empty names: with only ID 3 defined as "A", [3, 99]
     * gives "A|" while [99, 3] gives "A". An empty array gives "".
     */
    public static String categoryNamesJoined(int[] categoryIDs) {
        int cc = categoryIDs.length;
        String[] names = new String[cc];
        for (int i=0; i<categoryIDs.length; i++) names[i] = getCategoryName(categoryIDs[i]);

        String catBuild = "";
        for (int i=0; i<cc; i++) {
            if (catBuild.length() > 0) catBuild = newBuilderWith(catBuild).append("|").toString();
            catBuild = newBuilderWith(catBuild).append(names[i]).toString();
        }
        return catBuild;
    }

    /**
     * Returns the ID for a name, adding the category when no entry matches ignoring case. A match
     * returns its stored ID even if a different categoryID was passed. A new entry is appended at
     * index categoryCount and its index is inserted into categorySortOrder at the search's
     * insertion point lo. Returns -1 when categoryCount is over 512 or no free ID is found.
     */
    public static int addCategory(int categoryID, String categoryName) {			//if categoryID is negative we need to generate an unused categoryID
        //binary search by name
        int lo = 0;
        int hi = lo + categoryCount - 1;
        int mid;
        while (lo <= hi) {
            mid = (lo+hi)/2;
            // Each probe goes through categorySortOrder, so the comparison sees entries in name
            // order rather than insertion order.
            int result = categoryName.compareToIgnoreCase(categoryTypes[categorySortOrder[mid]].categoryName);
            if (result == 0) {		//name found
                return categoryTypes[categorySortOrder[mid]].categoryID;
            } else if (result < 0) {
                hi = mid - 1;
            } else {
                lo = mid + 1;
            }
        }
        // Checked only after the search, so existing names are still returned when the count is
        // over the limit.
        if (categoryCount > 512) return -1;
        //lo is now the sorted position of the new name

        //Now expand the categoryTypes array by one row, move the new category into place,
        //then expand the sort-order array by one row, and reorder its contents (not generate it from scratch)
        if (categoryCount == 0) {
            // For the first entry the ID map is created once, sized for IDs 0-511; later additions
            // reuse it.
            categoryTypes = new CategoryType[1];
            categorySortOrder = new Integer[1];
            categoryIndexById = new int[512];								//fill with -1 (unused)
            for (int i=0; i<512; i++) categoryIndexById[i] = -1;
        } else {
            CategoryType[] bigger = new CategoryType[(categoryCount + 1)];
            System.arraycopy(categoryTypes,0,bigger,0,categoryCount);
            categoryTypes = bigger;
        }
        categoryTypes[categoryCount] = new CategoryType();
        categoryTypes[categoryCount].categoryName = categoryName;
        categoryTypes[categoryCount].categorySecret = false;
        boolean bookshelf =  categoryName.startsWith("T_");

        //Generated IDs are 1-255, or 257-511 for names starting with "T_"; given IDs of such names are moved up by 256
        if (categoryID < 0) {
            int startIndex = 0;
            if (bookshelf) startIndex = 256;
            int findID = -1;
            // Only offsets 1-255 are tried and the first free slot wins, so IDs 0 and 256 are
            // never generated. Example: for "T_x" with 257 and 258 in use, the result is 259.
            for (int f=1; f<256; f++) {
                if (categoryIndexById[startIndex+f] == -1) {findID = startIndex+f; break;}
            }
            // Shows an error dialog and returns -1 without entering any ID into the map.
            if (findID < 0) {
                showErrorDialog(R.drawable.redx, CalendarMain.appContext, CalendarMain.resources.getString(R.string.SystemProblem),
                        "Internal Error at findUnusedID() - Suggest rebuilding Category Tables");
                return -1;	//abort this tag assignment
            } else {
                categoryID = findID;
            }
        } else {
            if (bookshelf) categoryID += 256;
        }

        categoryTypes[categoryCount].categoryID = categoryID;
        // A clash is reported but not refused; the map entry is then overwritten with the new
        // index.
        if (categoryIndexById[categoryID] != -1) {
            showErrorDialog(R.drawable.redx, CalendarMain.appContext, CalendarMain.resources.getString(R.string.SystemProblem),
                    "Internal Error: Non-unique CAT ID's - Suggest rebuilding Category Tables");
        }
        categoryIndexById[categoryID] = categoryCount;

        // Grows the sort order by one and shifts the entries from lo onward right by one so the
        // new index lands in name order. Example: A at index 0 and C at index 1 give [0,1]; adding
        // B gives lo=1, the shift gives [0,1,1], and the store below makes [0,2,1].
        Integer[] biggerS = new Integer[(categoryCount + 1)];
        System.arraycopy(categorySortOrder,0,biggerS,0,categoryCount);
        categorySortOrder = biggerS;
        if (categoryCount > 0) {
            for (int i=categoryCount; i>lo; i--) categorySortOrder[i] = categorySortOrder[i-1];
        }
        categorySortOrder[lo] = categoryCount;				// = index of newly loaded name

        // The post-increment returns the new entry's ID and then counts it.
        return categoryTypes[categoryCount++].categoryID;
    }

    /**
     * Returns -1 for IDs outside 0-511 or IDs not in use; otherwise the stored icon key of that
     * entry.
     */
    public static int getCategoryIconKey(int categoryID) {
        if (categoryID < 0 || categoryID >= 512) return -1;
        int indexch = categoryIndexById[categoryID];
        if (indexch == -1) return -1;
        return categoryTypes[indexch].categoryIconKey;
    }

    /**
     * Returns an empty string rather than null for an out-of-range ID, an unused ID or an empty
     * slot, so the join methods can append the result directly.
     */
    public static String getCategoryName(int categoryID) {
        if (categoryID < 0 || categoryID >= 512) return "";
        int index = categoryIndexById[categoryID];
        if (index < 0 || index >= categoryTypes.length) return "";
        CategoryType cT = categoryTypes[index];
        if (cT == null) return "";
        return cT.categoryName;
    }

    /**
     * Builds display text for a record's categories. When the record lists as many IDs as there
     * are categories, the result is the all-categories resource text. Otherwise the names are
     * sorted and joined with ", ". Example: IDs naming C and A out of five categories give "A, C".
     * The sort uses case-sensitive String order, unlike the table's own case-insensitive ordering.
     */
    public static String getCategoryListText(CALrec calrec) {
        //Caution: never pass null here
        int s = calrec.categories.length;
        if (s == categoryCount) {
            return CalendarMain.resources.getString(R.string.all_in_parens);
        }
        String[] catsChar = new String[s];
        for (int i=0; i<calrec.categories.length; i++)
            catsChar[i] = getCategoryName(calrec.categories[i]);
        Arrays.sort(catsChar);
        String catBuild = "";
        for (int i=0; i<s; i++) {
            if (catBuild.length() > 0) catBuild = newBuilderWith(catBuild).append(", ").toString();
            catBuild = newBuilderWith(catBuild).append(catsChar[i]).toString();
        }
        return catBuild;
    }

    /**
     * Binary-searches the sorted indexes for a case-insensitive name match without changing the
     * table. Each probe logs any null array, entry or name it meets through logWithUpdateTriggers.
     * The search then stops and returns false if the probed index is null, out of range or points
     * at a null entry. An empty table returns false at once.
     */
    public static boolean categoryNameExists(Context context, String catName) {
        int lo = 0;
        int hi = lo + categoryCount - 1;
        int mid;
        while (lo <= hi) {
            mid = (lo+hi)/2;
            String debugString = "At nameExists: ";
            boolean catchFlag = false;
            if (categoryTypes == null) {
                debugString += "categoryArray was null. ";
                catchFlag = true;
            } else if (categoryTypes[categorySortOrder[mid]] == null) {
                debugString += "categoryArray[categorySortArray[mid]] was null " +
                        "(mid, categorySortArray[mid] = " + mid + ", " + categorySortOrder[mid] + ")";
                catchFlag = true;
            }
            else if (categoryTypes[categorySortOrder[mid]].categoryName == null) {
                debugString += "categoryArray[categorySortArray[mid]].categoryName was null. ";
                catchFlag = true;
            }
            if (catName == null) {
                debugString += "catName was null.";
                catchFlag = true;
            }
            if (catchFlag) CalendarUtils.logWithUpdateTriggers(context, debugString);

            // Leaving the loop here reports the name as absent rather than indexing past the
            // array.
            if (categorySortOrder[mid] == null ||
                categorySortOrder[mid] < 0 ||
                categorySortOrder[mid] >= categoryTypes.length ||
                categoryTypes[categorySortOrder[mid]] == null) break;
            int c2 =  catName.compareToIgnoreCase(categoryTypes[categorySortOrder[mid]].categoryName);
            if (c2 == 0) return true;
            if (c2 < 0) {
                hi = mid - 1;
            } else {
                lo = mid + 1;
            }
        }
        return false;
    }

    /**
     * Writes one line per sorted position, prefixing "0" through appendInt to indexes below 10,
     * e.g. "03 name". The text goes to CategoryArray-<outputID>.txt and is written only once
     * preferences are loaded.
     */
    public static void dumpCategoryArray(String outputID) {
        String literal = "";
        for (int i=0; i<categorySortOrder.length; i++) {
            int ordering = categorySortOrder[i];
            if (literal.length() > 0) literal = literal.concat("\n");
            literal = newBuilderPair(literal,"")
                    .append((ordering<10) ? appendInt("0", ordering) : ordering)
                    .append(" ")
                    .append(categoryTypes[ordering].categoryName)
                    .toString();
        }
        if (CalendarMain.preferencesLoaded)
            logToDataFile(CalendarMain.appContext,literal,"CategoryArray-" + outputID + ".txt");
    }
}
