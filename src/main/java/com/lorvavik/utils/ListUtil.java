/*
 * Methods take lists built from server data and return them reordered, filtered, deduplicated or
 * grouped for display, and none keeps state between calls. Most sort keys are date or time text
 * compared as strings. That follows time order only because the text is zero-padded and runs from
 * year down to minute. getComPartTime turns two such timestamps into a relative-time label, and
 * toNumber backs the numeric sort of salary items.
 */
package com.lorvavik.utils;

import com.lorvavik.Bean.ComplaintHistoryPojo;
import com.lorvavik.Bean.DesertBean;
import com.lorvavik.Bean.MeRepWorkPojo;
import com.lorvavik.Bean.NewsPojo;
import com.lorvavik.Bean.OffWorkPojo;
import com.lorvavik.Bean.ParsePojo;
import com.lorvavik.Bean.RecordPojo;
import com.lorvavik.Bean.SalaryItem;
import com.lorvavik.Bean.ShiftsDetailBean;
import com.lorvavik.Bean.ShiftsPojo;
import com.lorvavik.Bean.TrainPojo;
import com.lorvavik.adapter.Category;
import com.lorvavik.domain.JobResultItem;
import com.lorvavik.domain.StuResultItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Orders, groups and filters the lists the screens show. Sorts are stable, and every method but
 * getShiftsList returns a new list.
 */
public class ListUtil {

    /**
     * Requests to take over my shifts, earliest shift first.
     */
    public static List<MeRepWorkPojo> getChangesByDate(List<MeRepWorkPojo> list) {
        // Delegates so both shift-change lists share one comparator; changing that method changes
        // this order too.
        return getChangeSuccessByDate(list);
    }

    /**
     * My shifts, earliest first.
     */
    public static List<ShiftsDetailBean> getShiftsByDate(List<ShiftsDetailBean> list) {
        List<ShiftsDetailBean> result = new ArrayList<>(list);
        Collections.sort(result, new Comparator<ShiftsDetailBean>() {
            @Override
            public int compare(ShiftsDetailBean a, ShiftsDetailBean b) {
                // The key joins day and start time, so shifts on the same day order by start time:
                // "yyyy-MM-dd 08:00" sorts before "yyyy-MM-dd 14:00". A null day or time becomes
                // the text "null" in the key instead of failing.
                return (a.getCurrentDay() + " " + a.getStartTime())
                        .compareTo(b.getCurrentDay() + " " + b.getStartTime());
            }
        });
        return result;
    }

    /**
     * Agreed shift changes, earliest shift first (getChangesByDate orders the same way).
     */
    public static List<MeRepWorkPojo> getChangeSuccessByDate(List<MeRepWorkPojo> list) {
        List<MeRepWorkPojo> result = new ArrayList<>(list);
        Collections.sort(result, new Comparator<MeRepWorkPojo>() {
            @Override
            public int compare(MeRepWorkPojo a, MeRepWorkPojo b) {
                // Same joined key as getShiftsByDate, built from each request's shift date and
                // shift start time.
                return (a.getShiftDate() + " " + a.getShiftStartTime())
                        .compareTo(b.getShiftDate() + " " + b.getShiftStartTime());
            }
        });
        return result;
    }

    /**
     * The change requests of a shift that were refused (status "1"), in their order.
     */
    public static List<MeRepWorkPojo> getEmpHisList(List<MeRepWorkPojo> list) {
        List<MeRepWorkPojo> result = new ArrayList<>();
        for (MeRepWorkPojo pojo : list) {
            // Constant-first equals, so a null status is skipped instead of throwing.
            if ("1".equals(pojo.getStatus())) {
                result.add(pojo);
            }
        }
        return result;
    }

    /**
     * Training materials without repeats: one entry per local file name without its extension
     * ("a.pdf" and "a.doc" count as one); the first one is kept.
     */
    public static List<TrainPojo> getTrainList(List<TrainPojo> list) {
        List<TrainPojo> result = new ArrayList<>();
        Set<String> names = new HashSet<>();
        for (TrainPojo pojo : list) {
            String name = pojo.getSrcName();
            int dot = name.lastIndexOf('.');
            // HashSet.add returns false for a base name already seen, so later materials with it
            // are dropped. Only the last dot counts: "a.b.pdf" gives base "a.b", and a name with
            // no dot is used whole.
            if (names.add(dot < 0 ? name : name.substring(0, dot))) {
                result.add(pojo);
            }
        }
        return result;
    }

    /**
     * Leave/overtime records grouped by the month ("yyyy-MM") they start in, in list order.
     */
    public static List<Category> getOffWorkList1(List<OffWorkPojo> list) {
        Map<String, Category> months = new LinkedHashMap<>();
        for (OffWorkPojo pojo : list) {
            // The first seven characters of the start time, "yyyy-MM" out of "yyyy-MM-dd HH:mm"; a
            // start time shorter than that makes substring throw.
            String month = pojo.getContent().getStartTime().substring(0, 7);
            Category category = months.get(month);
            // LinkedHashMap keeps groups in the order their month first appears; a record whose
            // month came earlier joins that group even if other months came in between.
            if (category == null) {
                category = new Category(month);
                months.put(month, category);
            }
            category.addItem(pojo);
        }
        return new ArrayList<>(months.values());
    }

    /**
     * Salary items in the order of their "index" value.
     */
    public static List<SalaryItem> getNewItems(List<SalaryItem> list) {
        List<SalaryItem> result = new ArrayList<>(list);
        Collections.sort(result, new Comparator<SalaryItem>() {
            @Override
            public int compare(SalaryItem a, SalaryItem b) {
                // Index text is parsed as a number, so "10" sorts after "9", which plain string
                // comparison would not do.
                return Double.compare(toNumber(a.getIndex()), toNumber(b.getIndex()));
            }
        });
        return result;
    }

    /**
     * Resignation requests, newest first.
     */
    public static List<DesertBean> getDeserted(List<DesertBean> list) {
        List<DesertBean> result = new ArrayList<>(list);
        Collections.sort(result, new Comparator<DesertBean>() {
            @Override
            public int compare(DesertBean a, DesertBean b) {
                // Arguments are swapped (b before a) to give descending order; the same pattern
                // gives the newest-first sorts below.
                return b.getCreatedAt().compareTo(a.getCreatedAt());
            }
        });
        return result;
    }

    /**
     * True when a new resignation request may be made: none is pending ("0") or approved ("1").
     */
    public static boolean getDeserteStatus(List<DesertBean> list) {
        for (DesertBean bean : list) {
            // Any other status, including null, does not block, and an empty list returns true.
            if ("0".equals(bean.getStatus()) || "1".equals(bean.getStatus())) {
                return false;
            }
        }
        return true;
    }

    /**
     * How long ago startTime was at endTime (both "yyyy-MM-dd HH:mm"): "刚刚", "5分钟前",
     * "3小时前", "2天前"; from 30 days on, startTime itself.
     */
    public static String getComPartTime(String startTime, String endTime) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            // The millisecond difference is divided by 60000, truncating toward zero, so 90
            // seconds gives 1 minute. An endTime before startTime gives zero or a negative count,
            // which the first branch reports as "刚刚".
            long minutes = (df.parse(endTime).getTime() - df.parse(startTime).getTime()) / 60000;
            if (minutes < 1) {
                return "刚刚";
            } else if (minutes < 60) {
                return minutes + "分钟前";
            } else if (minutes < 24 * 60) {
                // Whole hours, rounded down: 150 minutes gives "2小时前".
                return minutes / 60 + "小时前";
            } else if (minutes < 30 * 24 * 60) {
                // Whole days below 30 days (43200 minutes): 2900 minutes gives 2900 / 1440 = 2, so
                // "2天前".
                return minutes / (24 * 60) + "天前";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached when the gap is 30 days or more, or when either text fails to parse.
        return startTime;
    }

    /**
     * Sorts one day's template shifts by start time in place and returns the same list, so the
     * caller's list and the shown one keep the same order.
     */
    public static List<ShiftsPojo> getShiftsList(List<ShiftsPojo> list) {
        // Start times compare as text, so they must be zero-padded: "9:00" would sort after
        // "10:00".
        Collections.sort(list, new Comparator<ShiftsPojo>() {
            @Override
            public int compare(ShiftsPojo a, ShiftsPojo b) {
                return a.getStartTime().compareTo(b.getStartTime());
            }
        });
        return list;
    }

    /**
     * Salary complaints, latest month first.
     */
    public static List<ComplaintHistoryPojo> getExcepList1(List<ComplaintHistoryPojo> list) {
        List<ComplaintHistoryPojo> result = new ArrayList<>(list);
        Collections.sort(result, new Comparator<ComplaintHistoryPojo>() {
            @Override
            public int compare(ComplaintHistoryPojo a, ComplaintHistoryPojo b) {
                // Compared as text in descending order; a null month on either side throws
                // NullPointerException.
                return b.getComplaintHistoryContent().getMonth()
                        .compareTo(a.getComplaintHistoryContent().getMonth());
            }
        });
        return result;
    }

    /**
     * Messages, newest first.
     */
    public static List<NewsPojo> getNewsList2(List<NewsPojo> list) {
        List<NewsPojo> result = new ArrayList<>(list);
        Collections.sort(result, new Comparator<NewsPojo>() {
            @Override
            public int compare(NewsPojo a, NewsPojo b) {
                return b.getTime().compareTo(a.getTime());
            }
        });
        return result;
    }

    /**
     * Phases of an application, newest review first (the top row is the current state).
     */
    public static List<ParsePojo> getApplyList(List<ParsePojo> list) {
        List<ParsePojo> result = new ArrayList<>(list);
        Collections.sort(result, new Comparator<ParsePojo>() {
            @Override
            public int compare(ParsePojo a, ParsePojo b) {
                // Every phase must carry a review with a timestamp, since both are read directly
                // here.
                return b.getReview().getTimestamp().compareTo(a.getReview().getTimestamp());
            }
        });
        return result;
    }

    /**
     * Work experience, latest start ("yyyy-MM") first.
     */
    public static List<JobResultItem> getJobList(List<JobResultItem> list) {
        List<JobResultItem> result = new ArrayList<>(list);
        Collections.sort(result, new Comparator<JobResultItem>() {
            @Override
            public int compare(JobResultItem a, JobResultItem b) {
                // Text like "yyyy-MM" compares correctly only while months are written with two
                // digits.
                return b.getJobindate().compareTo(a.getJobindate());
            }
        });
        return result;
    }

    /**
     * Applications, newest first.
     */
    public static List<RecordPojo> getRecordsList(List<RecordPojo> list) {
        List<RecordPojo> result = new ArrayList<>(list);
        Collections.sort(result, new Comparator<RecordPojo>() {
            @Override
            public int compare(RecordPojo a, RecordPojo b) {
                return b.getCreatedAt().compareTo(a.getCreatedAt());
            }
        });
        return result;
    }

    /**
     * Education, latest start ("yyyy-MM") first.
     */
    public static List<StuResultItem> getStuList(List<StuResultItem> list) {
        List<StuResultItem> result = new ArrayList<>(list);
        Collections.sort(result, new Comparator<StuResultItem>() {
            @Override
            public int compare(StuResultItem a, StuResultItem b) {
                // Same descending text order as getJobList, on each education entry's start field.
                return b.getsDate().compareTo(a.getsDate());
            }
        });
        return result;
    }

    /**
     * A number from text; text that is not one sorts last.
     */
    private static double toNumber(String text) {
        try {
            // Accepts whatever Double.parseDouble reads, such as " 3 " or "1e2"; null throws
            // NullPointerException and bad text NumberFormatException, both caught below.
            return Double.parseDouble(text);
        } catch (Exception e) {
            // MAX_VALUE puts indexes that are not numbers after all real ones; among themselves
            // they keep their input order.
            return Double.MAX_VALUE;
        }
    }
}
