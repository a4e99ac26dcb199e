package pl.renvevel;

import java.util.List;

/** Settings read once at start. */
public class Config {

    /** Numeric ids of the blocks and held items that may be used on any island. */
    public static List<Integer> ALLOWED_ITEM_LIST;
}
