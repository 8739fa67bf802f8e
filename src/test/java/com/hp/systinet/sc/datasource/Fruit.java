/*
 * A five-property bean used by the bean data-source tests. The constructor parses the date text
 * with date, and basket supplies the fixed set of five fruits. Only getters are exposed, and the
 * generic bean data source reads its column metadata from them.
 */
package com.hp.systinet.sc.datasource;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** A caller's bean for the bean data-source tests: {id, name, price, created, active}. */
public class Fruit {
    private final String id;
    private final String name;
    private final Double price;
    private final Date created;
    private final Boolean active;

    /**
     * The created date is parsed from yyyy-MM-dd text; a malformed string raises
     * IllegalArgumentException.
     */
    public Fruit(String id, String name, double price, String created, boolean active) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.created = date(created);
        this.active = active;
    }

    /** apple, grape, pear, papaya, banana: each filter and order of the tests keeps or ranks them differently. */
    public static List<Fruit> basket() {
        // Copied into an ArrayList so that callers get their own mutable list; the prices 1.2,
        // 3.5, 0.8, 2.1 and 5.0 separate the fruits above and below 2.0.
        return new ArrayList<Fruit>(Arrays.asList(new Fruit("1", "apple", 1.2, "2020-01-10", true),
                new Fruit("2", "grape", 3.5, "2021-05-01", false), new Fruit("3", "pear", 0.8, "2022-03-03", true),
                new Fruit("4", "papaya", 2.1, "2023-07-07", false), new Fruit("5", "banana", 5.0, "2020-06-06", true)));
    }

    public static Date date(String yyyyMmDd) {
        try {
            // A new SimpleDateFormat is made for every call and parses to local midnight.
            return new SimpleDateFormat("yyyy-MM-dd").parse(yyyyMmDd);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Unboxes the Double field, so a null price would throw; the constructor always sets one.
     */
    public double getPrice() {
        return price;
    }

    public Date getCreated() {
        return created;
    }

    public Boolean getActive() {
        return active;
    }
}
