package com.synero.wealth;

/**
 * Values shared with the server: ranking periods, ask statuses and ask charge types.
 */
public class Constants {

    // total, day, week, month
    public static String[] RANKING_TYPE = {"total", "day", "week", "month"};

    // statuses of an ask that has no answer yet
    public static String[] UNANSWER = {"Refused", "Assigned", "Waiting", "Asked"};

    // statuses that take an ask off the waiting lists
    public static String[] ANSWERED = {"Answered", "Closed"};

    public static String[] CHARGE_TYPE = {"Priced", "Reward", "Free"};
}
