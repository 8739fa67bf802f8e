package com.hp.systinet.sc.datasource;

/**
 * Ordering of the columns.
 * 
 */
public final class Order implements Cloneable {

    // type of ordering
    public static enum Direction {
        ASC, DESC;
    }

    // ordered column id - alias, name, name with metadata
    private String id;

    /**
     * Ascending unless the two-argument constructor is used. That constructor may set null, which
     * reverseOrder leaves as it is.
     */
    private Direction direction = Direction.ASC;

    public Order(String id, Direction direction) {
        this.id = id;
        this.direction = direction;
    }

    public Order(String id) {
        this.id = id;
    }

    /**
     * Returns id of column
     */
    public String getId() {
        return id;
    }

    /**
     * Returns direction ascending or descenting
     */
    public Direction getDirection() {
        return direction;
    }

    /**
     * Reverse order from asc to desc and otherway
     */
    public void reverseOrder() {
        if (direction == Direction.ASC) {
            direction = Direction.DESC;
        } else if (direction == Direction.DESC) {
            direction = Direction.ASC;
        }
    }

    /**
     * A shallow copy is enough because the fields are a String and an enum.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
