/*
 * Searches lists shown by many different adapters, with one Android Filter whose filterType picks
 * the branch to run. performFiltering runs on the Filter worker thread and builds a result list,
 * usually from the adapter's full item list. publishResults then runs on the UI thread, copies
 * that list into the adapter's shown items and notifies it, and some branches also refresh a host
 * fragment. Both methods switch on the same filterType, so each publish branch casts the values
 * that its filtering branch produced. Most text searches lowercase the query, drop all whitespace
 * and test containment; the school and album searches instead use a literal, case-insensitive
 * regex.
 */
package app.album;

import android.database.Cursor;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;

import app.caring.ui.MedicalCaringListFragment;
import app.ebook.BookListAdapter;
import app.groupmessage.GroupedListAdapter;
import app.homework.HomeworkListFragment;
import app.homework.RecordListAdapter;
import app.homework2.HomeworkAdapter;
import app.login.SchoolListAdapter;
import app.login.SchoolSearchAdapter;
import app.model.Album;
import app.model.Attendance;
import app.model.BaseEntity;
import app.model.Category;
import app.model.Draft;
import app.model.Event;
import app.model.Feedback;
import app.model.ItemEntry;
import app.model.Lesson;
import app.model.LogItem;
import app.model.Notice;
import app.model.Poll;
import app.model.Report;
import app.model.Reminder;
import app.model.SchoolInfo;
import app.notice.NotifyListAdapter;
import app.notice.PushMessageFragment;
import app.search.ItemListFragment;
import app.util.StringUtils;
import app.util.ComparatorByIndex;
import announcement.SchoolNewsListFragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SearchFilter extends Filter {

    /**
     * Selects the branch. Values 0 to 8 and 10 to 15 have their own cases; any other value, such
     * as 9, falls to the default draft search.
     */
    public final int filterType;
    /**
     * Must be the adapter type that the selected branch casts to, or the cast throws
     * ClassCastException on the first filter run.
     */
    public Filterable source;

    public SearchFilter(Filterable source, int filterType) {
        this.filterType = filterType;
        this.source = source;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        // The switch holds only a default, so every filterType defers to the superclass
        // conversion.
        switch (filterType) {
            default:
                return super.convertResultToString(resultValue);
        }
    }

    @Override
    public final FilterResults performFiltering(final CharSequence pattern) {
        // Every branch returns a new FilterResults. Branches that never set count leave it at 0,
        // which only case 11 reads in publishResults.
        switch (filterType) {

            // Although it is written first, default only runs for filterType values that have no
            // case label, so it also handles 9 and negatives.
            default:
                // Draft search. The query and tag are both lowercased and stripped of whitespace,
                // so "Mid Term" becomes "midterm" and matches a tag "mid term notes".
                final ArrayList<Draft> drafts = new ArrayList<>();
                final RecordListAdapter adapter0 = (RecordListAdapter) source;
                // A null or empty query skips matching and returns every original draft, which
                // restores the full list after the search box is cleared.
                if (pattern != null && pattern.length() != 0) {
                    final String patternString0 = pattern.toString().toLowerCase().replaceAll("\\s", "");
                    // It searches originalItems rather than the shown items, so each keystroke
                    // starts from the full set. For example, typing "ab" and then deleting back to
                    // "a" widens the results again.
                    for (Draft draft : (ArrayList<Draft>) adapter0.originalItems)
                        if (StringUtils.normalizedContains(draft.tag, "\\s", "", patternString0))
                            drafts.add(draft);
                } else
                    drafts.addAll(adapter0.originalItems);
                final FilterResults filterResults0 = new FilterResults();
                filterResults0.values = drafts;
                return filterResults0;

            case 1: //PushMessage
                // Push messages match on title first and on content second; the else-if adds an
                // entry once even when both fields match.
                final ArrayList<ItemEntry> entries1 = new ArrayList<>();
                NotifyListAdapter adapter1 = (NotifyListAdapter) source;
                if (pattern != null && pattern.length() != 0) {
                    final String patternString1 = pattern.toString().toLowerCase().replaceAll("\\s", "");
                    for (ItemEntry itemEntry : (ArrayList<ItemEntry>) adapter1.originalItems)
                        if (StringUtils.normalizedContains(itemEntry.title, "\\s", "", patternString1))
                            entries1.add(itemEntry);
                        else if (StringUtils.normalizedContains(itemEntry.content, "\\s", "", patternString1))
                            entries1.add(itemEntry);
                } else
                    entries1.addAll(adapter1.originalItems);
                final FilterResults filterResults1 = new FilterResults();
                filterResults1.values = entries1;
                return filterResults1;
            case 2:
                // Homework feedback matches on its comment or on the title of the homework it
                // belongs to.
                final ArrayList<Feedback> entries2 = new ArrayList<>();
                RecordListAdapter recordListAdapter2 = (RecordListAdapter) source;
                if (pattern != null && pattern.length() != 0) {
                    final String patternString2 = pattern.toString().toLowerCase().replaceAll("\\s", "");
                    for (Feedback homeworkFeedback : (ArrayList<Feedback>) recordListAdapter2.originalItems) {
                        // host must be a HomeworkListFragment. The homework title is read for every
                        // feedback, even ones whose comment already matches.
                        HomeworkListFragment fragment0 = (HomeworkListFragment) recordListAdapter2.host;
                        String fileNames = fragment0.storage.getHomeworkTitle(homeworkFeedback.count, fragment0.studentId);
                        // The comment is tested first, and the homework title, looked up by the
                        // feedback's count and the fragment's studentId, is tested only as a
                        // fallback.
                        if (StringUtils.normalizedContains(homeworkFeedback.comment, "\\s", "", patternString2))
                            entries2.add(homeworkFeedback);
                        else if (StringUtils.normalizedContains(fileNames, "\\s", "", patternString2))
                            entries2.add(homeworkFeedback);
                    }
                } else
                    entries2.addAll(recordListAdapter2.originalItems);
                final FilterResults filterResults2 = new FilterResults();
                filterResults2.values = entries2;
                return filterResults2;

            case 3:
                // Attendance records match on the name field alone.
                final ArrayList<Attendance> entries3 = new ArrayList<>();
                RecordListAdapter recordListAdapter3 = (RecordListAdapter) source;
                if (pattern != null && pattern.length() != 0) {
                    final String patternString3 = pattern.toString().toLowerCase().replaceAll("\\s", "");
                    for (Attendance attendance : (ArrayList<Attendance>) recordListAdapter3.originalItems) {
                        if (StringUtils.normalizedContains(attendance.name, "\\s", "", patternString3))
                            entries3.add(attendance);
                    }
                } else
                    entries3.addAll(recordListAdapter3.originalItems);
                final FilterResults filterResults3 = new FilterResults();
                filterResults3.values = entries3;
                return filterResults3;

            case 4:
                // Cases 4 to 6 read filteredItems of a BookListAdapter, both for matching and for
                // the empty-query result, and publishResults writes the outcome into its items.
                final ArrayList<Reminder> entries4 = new ArrayList<>();
                BookListAdapter bookListAdapter4 = (BookListAdapter) source;
                if (pattern != null && pattern.length() != 0) {
                    final String patternString5 = pattern.toString().toLowerCase().replaceAll("\\s", "");
                    for (Reminder r : (ArrayList<Reminder>) bookListAdapter4.filteredItems) {
                        // A reminder matches on its recipient only.
                        if (StringUtils.normalizedContains(r.recipient, "\\s", "", patternString5))
                            entries4.add(r);
                    }
                } else
                    entries4.addAll(bookListAdapter4.filteredItems);
                final FilterResults filterResults4 = new FilterResults();
                filterResults4.values = entries4;
                return filterResults4;

            case 5:
                final ArrayList<Report> entries5 = new ArrayList<>();
                BookListAdapter bookListAdapter5 = (BookListAdapter) source;
                if (pattern != null && pattern.length() != 0) {
                    final String patternString6 = pattern.toString().toLowerCase().replaceAll("\\s", "");
                    for (Report r : (ArrayList<Report>) bookListAdapter5.filteredItems) {
                        // A report matches on its reporter only.
                        if (StringUtils.normalizedContains(r.reporter, "\\s", "", patternString6))
                            entries5.add(r);
                    }
                } else
                    entries5.addAll(bookListAdapter5.filteredItems);
                final FilterResults filterResults5 = new FilterResults();
                filterResults5.values = entries5;
                return filterResults5;

            case 6:
                final ArrayList<Poll> entries6 = new ArrayList<>();
                BookListAdapter bookListAdapter6 = (BookListAdapter) source;
                if (pattern != null && pattern.length() != 0) {
                    final String patternString7 = pattern.toString().toLowerCase().replaceAll("\\s", "");
                    for (Poll p : (ArrayList<Poll>) bookListAdapter6.filteredItems) {
                        // A poll matches on its question text only.
                        if (StringUtils.normalizedContains(p.question, "\\s", "", patternString7))
                            entries6.add(p);
                    }
                } else
                    entries6.addAll(bookListAdapter6.filteredItems);
                final FilterResults filterResults6 = new FilterResults();
                filterResults6.values = entries6;
                return filterResults6;

            case 7:
                // Notices match on title only, unlike case 1, which also searches content.
                final ArrayList<Notice> entries7 = new ArrayList<>();
                NotifyListAdapter adapter7 = (NotifyListAdapter) source;
                if (pattern != null && pattern.length() != 0) {
                    final String patternString9 = pattern.toString().toLowerCase().replaceAll("\\s", "");
                    for (Notice notice : (ArrayList<Notice>) adapter7.originalItems) {
                        if (StringUtils.normalizedContains(notice.title, "\\s", "", patternString9))
                            entries7.add(notice);
                    }
                } else
                    entries7.addAll(adapter7.originalItems);
                final FilterResults filterResults7 = new FilterResults();
                filterResults7.values = entries7;
                return filterResults7;

            case 8:

                // Grouped categories. The adapter holds three groups, each a map from key to a
                // category list, and a whole list is kept or dropped together.
                GroupedListAdapter adapter8 = (GroupedListAdapter) source;
                // groupThree is replaced with a fresh list on each run, then filled here and also
                // returned as the result values.
                adapter8.groupThree = new ArrayList<>();
                ArrayList<Map<Integer, ArrayList<Category>>> list = new ArrayList<>();
                // Copies the first three maps of groupTwo so filtering never changes them; the
                // category lists inside are shared, not copied. groupTwo must hold at least three
                // maps.
                Map<Integer, ArrayList<Category>>[] temps = new Map[] { new LinkedHashMap<>((Map<Integer, ArrayList<Category>>) adapter8.groupTwo.get(0)), new LinkedHashMap<>((Map<Integer, ArrayList<Category>>) adapter8.groupTwo.get(1)), new LinkedHashMap<>((Map<Integer, ArrayList<Category>>) adapter8.groupTwo.get(2)) };
                Collections.addAll(list, temps);
                // loading is true only while a non-empty query is active.
                adapter8.loading = pattern != null && pattern.length() != 0;

                // All three groups are expanded so that matches are visible without tapping a
                // header.
                for (int i=0; i < 3; i++)
                    adapter8.expanded[i] = true;

                if (pattern != null && pattern.length() != 0)
                    for (int g=0; g < list.size(); g++){
                        Map<Integer, ArrayList<Category>> group = list.get(g);
                        // One map is added per group before its keys are tested, so index g of
                        // groupThree lines up with group g even when that group keeps no keys.
                        adapter8.groupThree.add(new LinkedHashMap<Integer, ArrayList<Category>>());

                        for (Integer key : group.keySet()) {
                            ArrayList<Category> child = group.get(key);
                            final String patternString10 = pattern.toString().toLowerCase().replaceAll("\\s", "");
                            // The first category of each list stands for the list's header, and a
                            // header match on displayName or description keeps the whole list.
                            // This needs every list to be non-empty.
                            if (StringUtils.normalizedContains(child.get(0).displayName, "\\s", "", patternString10) || StringUtils.normalizedContains(child.get(0).description, "\\s", "", patternString10))
                                ((Map<Integer, ArrayList<Category>>) adapter8.groupThree.get(g)).put(key, child);
                            else
                                for (Category category : child) {
                                    // Otherwise the list is kept if any single category matches on
                                    // its title, note, detail or source.
                                    if (StringUtils.normalizedContains(category.itemTitle, "\\s", "", patternString10) || StringUtils.normalizedContains(category.itemNote, "\\s", "", patternString10)
                                            || StringUtils.normalizedContains(category.itemDetail, "\\s", "", patternString10) || StringUtils.normalizedContains(category.itemSource, "\\s", "", patternString10)) {
                                        ((Map<Integer, ArrayList<Category>>) adapter8.groupThree.get(g)).put(key, child);
                                        // One matching category is enough, so the loop stops
                                        // rather than putting the same key again.
                                        break;
                                    }
                                }
                            }
                } else
                    adapter8.groupThree.addAll(list);

                final FilterResults filterResults9 = new FilterResults();
                // With an empty query, groupThree holds the three copied maps unfiltered.
                filterResults9.values = adapter8.groupThree;
                return filterResults9;

            case 10:
                final ArrayList<BaseEntity> items = new ArrayList<>();
                // Homework view: only Lesson entries can match a non-empty query, while an empty
                // query returns allItems, including entries of other types.
                HomeworkAdapter adapter10 = (HomeworkAdapter) source;
                if (pattern != null && pattern.length() != 0) {
                    final String patternString11 = pattern.toString().toLowerCase().replaceAll("\\s", "");
                    for (BaseEntity item : adapter10.allItems) {
                        if (item instanceof Lesson) {
                            // The second field searched depends on c_2.V(): when it returns "en"
                            // the lesson's url is used, otherwise its notes.
                            String content = com.bumptech.glide.c_2.V().equals("en") ? ((Lesson) item).url: ((Lesson) item).notes;
                            // The title is tested first and the chosen content field only as a
                            // fallback, so each lesson is added once.
                            if (StringUtils.normalizedContains(item.title, "\\s", "", patternString11))
                                items.add(item);
                            else if (StringUtils.normalizedContains(content, "\\s", "", patternString11))
                                items.add(item);
                        }
                    }
                } else
                    items.addAll(adapter10.allItems);
                final FilterResults filterResults10 = new FilterResults();
                filterResults10.values = items;
                return filterResults10;

            case 11:
                FilterResults filterResults11 = new FilterResults();
                ArrayList<SchoolInfo> suggestions = new ArrayList<>();
                SchoolSearchAdapter adapter11 = (SchoolSearchAdapter) source;
                List<String> fields = Arrays.asList(adapter11.fieldNames);
                // This branch reads pattern directly, so the query must be non-null here.
                String input = pattern.toString();
                // If the trimmed, lowercased input equals a field name exactly, the code jumps to
                // the empty result at the end of the case.
                if (!fields.contains(input.toLowerCase().trim())) {
                    // If the input is part of any field name, the result is empty. If a field name
                    // were "district", typing "dist" would give no suggestions. An empty or
                    // whitespace-only input is part of every field name, so it also yields nothing
                    // while fieldNames has entries.
                    for (String field : adapter11.fieldNames)
                        if (field.toLowerCase().contains(input.toLowerCase().trim())) {
                            adapter11.suggestions = suggestions;
                            filterResults11.values = suggestions;
                            return filterResults11;
                        }

                    CharSequence charSequence2 = pattern.toString();
                    ArrayList<SchoolInfo> allItems11 = adapter11.allItems;
                    // Maps each matching school to the index where the query was first found in
                    // its first matching field.
                    final Map<SchoolInfo, Integer> schoolData = new HashMap<>();
                    if (allItems11 == null) {
                        String appTag = MyApplication.appTag;
                    } else {
                        String appTag = MyApplication.appTag;
                    }

                    for (SchoolInfo schoolInfo : allItems11) {
                        // Pattern.quote makes the query literal, so "st." matches a dot rather
                        // than any character, and CASE_INSENSITIVE ignores letter case.
                        final Matcher codeMatcher2 = Pattern.compile(Pattern.quote(charSequence2.toString()), Pattern.CASE_INSENSITIVE).matcher(schoolInfo.code);
                        final Matcher nameMatcher2 = Pattern.compile(Pattern.quote(charSequence2.toString()), Pattern.CASE_INSENSITIVE).matcher(schoolInfo.name);
                        final Matcher districtMatcher2 = Pattern.compile(Pattern.quote(charSequence2.toString()), Pattern.CASE_INSENSITIVE).matcher(schoolInfo.district);
                        // Code takes priority over name, and name over district; only the first
                        // field that matches supplies the index. For example, query "ab" against
                        // code "XAB1" records 1, even if the name also contains it.
                        if (codeMatcher2.find())
                            schoolData.put(schoolInfo, codeMatcher2.start());
                        else if (nameMatcher2.find())
                            schoolData.put(schoolInfo, nameMatcher2.start());
                        else if (districtMatcher2.find())
                            schoolData.put(schoolInfo, districtMatcher2.start());
                    }

                    // HashMap iteration order is unspecified, so the suggestion order comes only
                    // from sorting the entries with ComparatorByIndex built with 11.
                    ArrayList<Map.Entry<SchoolInfo, Integer>> list3 = new ArrayList<>(schoolData.entrySet());
                    Collections.sort(list3, new ComparatorByIndex(11));

                    for (Map.Entry<SchoolInfo, Integer> schoolData2 : list3)
                        suggestions.add(schoolData2.getKey());
                    // The new list replaces the adapter's suggestions and is also the result
                    // values, so both refer to the same list.
                    adapter11.suggestions = suggestions;
                    filterResults11.values = adapter11.suggestions;
                    // count is set only on this path; the empty-result returns leave it at 0,
                    // which publishResults uses to choose invalidation over a data-changed notice.
                    filterResults11.count = adapter11.suggestions.size();
                    return filterResults11;
                }
                // This is reached when the input equals a field name exactly: suggestions become
                // an empty list.
                adapter11.suggestions = suggestions;
                filterResults11.values = suggestions;
                return filterResults11;

            case 12:
                final FilterResults filterResults12 = new FilterResults();
                final ArrayList<SchoolInfo> entries12 = new ArrayList<>();
                // The query is dereferenced without a null check, so this branch also needs a
                // non-null pattern.
                final String inputStr = pattern.toString();
                if(!pattern.toString().isEmpty()) {
                    final SchoolListAdapter schoolListAdapter = (SchoolListAdapter) source;
                    // An exact field-name input skips matching and leaves displayedItems set to
                    // the empty list in the else branch below.
                    if (!Arrays.asList(schoolListAdapter.fieldNames).contains(inputStr.toLowerCase().trim())) {

                        for (String field : schoolListAdapter.fieldNames)
                            if (field.toLowerCase().contains(inputStr.toLowerCase().trim())) { // no results while the input is part of a field name
                                schoolListAdapter.displayedItems = entries12;
                                filterResults12.values = entries12;
                                return filterResults12;
                            }

                        // Unlike case 11, matches are not ranked; they keep the order of allItems,
                        // and the code, name, district chain adds each school at most once.
                        for (SchoolInfo schoolInfo : (ArrayList<SchoolInfo>) schoolListAdapter.allItems) {
                            final Matcher codeMatcher = Pattern.compile(Pattern.quote(inputStr.toString()), Pattern.CASE_INSENSITIVE).matcher(schoolInfo.code);
                            final Matcher nameMatcher = Pattern.compile(Pattern.quote(inputStr.toString()), Pattern.CASE_INSENSITIVE).matcher(schoolInfo.name);
                            final Matcher districtMatcher = Pattern.compile(Pattern.quote(inputStr.toString()), Pattern.CASE_INSENSITIVE).matcher(schoolInfo.district);

                            if (codeMatcher.find())
                                entries12.add(schoolInfo);
                            else if (nameMatcher.find())
                                entries12.add(schoolInfo);
                            else if (districtMatcher.find()) {
                                entries12.add(schoolInfo);
                            }
                        }
                        // displayedItems is set here on the worker thread, before publishResults
                        // assigns the same list again.
                        schoolListAdapter.displayedItems = entries12;
                    } else schoolListAdapter.displayedItems = entries12;
                } else
                    ((SchoolListAdapter) source).displayedItems.clear();

                // For an empty query, displayedItems is the adapter's existing list after clear(),
                // not a new one.
                filterResults12.values = ((SchoolListAdapter) source).displayedItems;
                return filterResults12;

            case 13:
                // Care log search: every element of originalItems must be a LogItem, since each
                // one is cast.
                final ArrayList<BaseEntity> entries13 = new ArrayList<>();
                RecordListAdapter medicalCaringListAdapter13 = (RecordListAdapter) source;
                if (pattern != null && pattern.length() != 0) {
                    final String patternString14 = pattern.toString().toLowerCase().replaceAll("\\s", "");
                    for (BaseEntity it : (ArrayList<BaseEntity>) medicalCaringListAdapter13.originalItems) {
                        LogItem logItem = (LogItem) it;
                        // type must be non-null, because equals is called on it in the chain
                        // below.
                        final String type = logItem.type;
                        // A title match comes first. Failing that, the entry matches when the
                        // query is part of the localized label for its type, so typing part of the
                        // meal label lists every "meal" entry.
                        if (StringUtils.normalizedContains(logItem.title, "\\s", "", patternString14))
                            entries13.add(logItem);
                        else if (type.equals("bowel")) {
                            // The label is compacted the same way as the query, lowercased with
                            // whitespace removed, before the containment test.
                            if (((MedicalCaringListFragment) medicalCaringListAdapter13.host).getString(R.string.caring_bowel).toLowerCase().replaceAll("\\s", "").contains(patternString14))
                                entries13.add(logItem);
                        } else if (type.equals("sleep")) {
                            if (((MedicalCaringListFragment) medicalCaringListAdapter13.host).getString(R.string.tab_sleep).toLowerCase().replaceAll("\\s", "").contains(patternString14))
                                entries13.add(logItem);
                        } else if (type.equals("log")) {
                            // For "log" entries the label depends on whether whitelistedNames
                            // contains "S": group_title3 if so, otherwise enquiry_title.
                            String ren = MyApplication.whitelistedNames.contains("S")? ((MedicalCaringListFragment) medicalCaringListAdapter13.host).getString(R.string.group_title3): ((MedicalCaringListFragment) medicalCaringListAdapter13.host).getString(R.string.enquiry_title);
                            if (StringUtils.normalizedContains(ren, "\\s", "", patternString14))
                                entries13.add(logItem);
                        } else if (type.equals("meal"))
                            if (((MedicalCaringListFragment) medicalCaringListAdapter13.host).getString(R.string.meal_title).toLowerCase().replaceAll("\\s", "").contains(patternString14))
                                entries13.add(logItem);
                    }
                } else
                    entries13.addAll(medicalCaringListAdapter13.originalItems);
                final FilterResults filterResults13 = new FilterResults();
                filterResults13.values = entries13;
                return filterResults13;

            case 14:
                // School news matches on the base title field only.
                final ArrayList<BaseEntity> entries14 = new ArrayList<>();
                RecordListAdapter schoolNewsListAdapter14 = (RecordListAdapter) source;
                if (pattern != null && pattern.length() != 0) {
                    final String patternString16 = pattern.toString().toLowerCase().replaceAll("\\s", "");
                    String appTag = MyApplication.appTag;
                    for (BaseEntity it : (ArrayList<BaseEntity>) schoolNewsListAdapter14.originalItems)
                        if (StringUtils.normalizedContains(it.title, "\\s", "", patternString16))
                            entries14.add(it);
                } else
                    entries14.addAll(schoolNewsListAdapter14.originalItems);
                final FilterResults filterResults16 = new FilterResults();
                filterResults16.values = entries14;
                return filterResults16;

            case 15:
                // Events match on organizer only, not title.
                final ArrayList<Event> entries15 = new ArrayList<>();
                RecordListAdapter adapter15 = (RecordListAdapter) source;
                if (pattern != null && pattern.length() != 0) {
                    final String patternString17 = pattern.toString().toLowerCase().replaceAll("\\s", "");
                    for (Event event : (ArrayList<Event>) adapter15.originalItems)
                        if (StringUtils.normalizedContains(event.organizer, "\\s", "", patternString17))
                            entries15.add(event);
                } else
                    entries15.addAll(adapter15.originalItems);
                final FilterResults filterResults17 = new FilterResults();
                filterResults17.values = entries15;
                return filterResults17;

            case 0: //PhotoSearch
                final FilterResults filterResults18 = new FilterResults();
                ArrayList<Album> filteredResults18 = new ArrayList<>();
                // Also reads pattern without a null check, so the query must be non-null here.
                String patternString18 = pattern.toString();
                PhotoSearchAdapter photoSearchAdapter18 = (PhotoSearchAdapter) source;
                // An empty query points items at allItems itself, so the shown list and the full
                // list become the same object.
                if (patternString18.isEmpty())
                    photoSearchAdapter18.items = photoSearchAdapter18.allItems;
                else {
                    for (Album album : photoSearchAdapter18.allItems) {
                        // A literal, case-insensitive search over each album title, in allItems
                        // order.
                        Matcher matcher = Pattern.compile(Pattern.quote(pattern.toString()), Pattern.CASE_INSENSITIVE).matcher(album.title);
                        if (matcher.find())
                            filteredResults18.add(album);
                    }
                    // items is assigned here on the worker thread, and publishResults assigns the
                    // same list again.
                    photoSearchAdapter18.items = filteredResults18;
                }
                filterResults18.values = photoSearchAdapter18.items;
                return filterResults18;
        }
    }

    @Override
    public final void publishResults(CharSequence pattern, FilterResults filterResults) {
        // Runs on the UI thread. Each case casts values to the list type its matching
        // performFiltering branch produced, so a filterType change must keep both switches in
        // step.
        switch (filterType) {

            default:
                RecordListAdapter adapter0 = (RecordListAdapter) source;
                // The items list object is kept and only its contents are replaced, so any other
                // code holding that list sees the new results.
                adapter0.items.clear();
                adapter0.items.addAll(((ArrayList<Draft>) filterResults.values));
                adapter0.notifyDataSetChanged();
                break;

            case 1:
                NotifyListAdapter adapter1 = (NotifyListAdapter) source;
                adapter1.items.clear();
                adapter1.items.addAll(((ArrayList<ItemEntry>) filterResults.values));
                adapter1.notifyDataSetChanged();

                // fragment must be a PushMessageFragment, since the cast fails otherwise.
                PushMessageFragment fragment = (PushMessageFragment) adapter1.fragment;
                // The 200 ms delay lets the list lay out the new data before scrolling. Setting
                // the selection to the header count puts the first data row, just below the header
                // views, at the top.
                fragment.listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fragment.listView.setSelection(fragment.listView.getHeaderViewsCount());
                    }
                }, 200);
                // Runs right away, before the delayed scroll, so the footer reflects the new item
                // count.
                fragment.updateFooter();
                break;

            case 2:
                RecordListAdapter recordListAdapter2 = (RecordListAdapter) source;
                recordListAdapter2.items.clear();
                recordListAdapter2.items.addAll(((ArrayList<Feedback>) filterResults.values));
                recordListAdapter2.notifyDataSetChanged();
                break;
            case 3:
                RecordListAdapter recordListAdapter3 = (RecordListAdapter) source;
                recordListAdapter3.items.clear();
                recordListAdapter3.items.addAll(((ArrayList<Attendance>) filterResults.values));
                recordListAdapter3.notifyDataSetChanged();
                break;

            case 4:
                BookListAdapter bookListAdapter4 = (BookListAdapter) source;
                bookListAdapter4.items.clear();
                bookListAdapter4.items.addAll(((ArrayList<Reminder>) filterResults.values));
                bookListAdapter4.notifyDataSetChanged();
                break;

            case 5:
                BookListAdapter bookListAdapter5 = (BookListAdapter) source;
                bookListAdapter5.items.clear();
                bookListAdapter5.items.addAll(((ArrayList<Report>) filterResults.values));
                bookListAdapter5.notifyDataSetChanged();
                break;

            case 6:
                BookListAdapter bookListAdapter6 = (BookListAdapter) source;
                bookListAdapter6.items.clear();
                bookListAdapter6.items.addAll(((ArrayList<Poll>) filterResults.values));
                bookListAdapter6.notifyDataSetChanged();
                break;

            case 7:
                NotifyListAdapter adapter7 = (NotifyListAdapter) source;
                adapter7.items.clear();
                adapter7.items.addAll(((ArrayList<Notice>) filterResults.values));
                adapter7.notifyDataSetChanged();
                ((ItemListFragment) adapter7.filter).updateFooter();
                break;

            case 8:
                GroupedListAdapter adapter8 = (GroupedListAdapter) source;
                // groupOne is cleared and refilled with fresh copies of the three filtered maps,
                // so later changes to groupThree do not reach what is shown. values must hold at
                // least three maps.
                adapter8.groupOne.clear();
                ArrayList<Map<Integer, ArrayList<Category>>> list1 = (ArrayList<Map<Integer, ArrayList<Category>>>) filterResults.values;
                ArrayList<Map<Integer, ArrayList<Category>>> list3 = new ArrayList<>();
                Map<Integer, ArrayList<Category>>[] temps = new Map[]{ new LinkedHashMap<>(list1.get(0)), new LinkedHashMap<>(list1.get(1)), new LinkedHashMap<>(list1.get(2)) };
                Collections.addAll(list3, temps);
                adapter8.groupOne.addAll(list3);
                adapter8.notifyDataSetChanged();
                break;

            case 10:
                HomeworkAdapter adapter10 = (HomeworkAdapter) source;
                adapter10.items.clear();
                final ArrayList<BaseEntity> items = ((ArrayList<BaseEntity>) filterResults.values);
                adapter10.items.addAll(items);
                adapter10.notifyDataSetChanged();
                break;

            case 11:
                SchoolSearchAdapter adapter11 = (SchoolSearchAdapter) source;
                adapter11.displayedItems.clear();
                adapter11.displayedItems.addAll(((ArrayList<SchoolInfo>) filterResults.values));
                // A positive count redraws the dropdown. The empty-result paths leave count at 0,
                // so they invalidate it instead.
                if (filterResults.count > 0)
                    adapter11.notifyDataSetChanged();
                else
                    adapter11.notifyDataSetInvalidated();
                break;

            case 12:
                SchoolListAdapter schoolListAdapter = (SchoolListAdapter) source;
                // Assigns the result list by reference. For case 12 that is already the list set
                // during filtering.
                schoolListAdapter.displayedItems = ((ArrayList<SchoolInfo>) filterResults.values);
                schoolListAdapter.notifyDataSetChanged();
                break;

            case 13:
                RecordListAdapter medicalCaringListAdapter13 = (RecordListAdapter) source;
                medicalCaringListAdapter13.items.clear();
                medicalCaringListAdapter13.items.addAll((ArrayList<BaseEntity>) filterResults.values);
                medicalCaringListAdapter13.notifyDataSetChanged();
                ((MedicalCaringListFragment) medicalCaringListAdapter13.host).updateFooter();
                break;

            case 14:
                RecordListAdapter schoolNewsListAdapter16 = (RecordListAdapter) source;
                schoolNewsListAdapter16.items.clear();
                schoolNewsListAdapter16.items.addAll((ArrayList<BaseEntity>) filterResults.values);
                schoolNewsListAdapter16.notifyDataSetChanged();
                ((SchoolNewsListFragment) schoolNewsListAdapter16.host).updateEmptyState();
                break;

            case  15:
                final ArrayList<Event> entries15 = ((ArrayList<Event>) filterResults.values);
                RecordListAdapter adapter15 = (RecordListAdapter) source;
                adapter15.items.clear();
                adapter15.items.addAll(entries15);
                adapter15.notifyDataSetChanged();
                break;

            case 0: //PhotoSearch
                // Stores the album list that performFiltering already assigned to items.
                ArrayList<Album> albums18 = (ArrayList<Album>) filterResults.values;
                PhotoSearchAdapter photoSearchAdapter18 = (PhotoSearchAdapter) source;
                photoSearchAdapter18.items = albums18;
                break;
        }
    }
}
