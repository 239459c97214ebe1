/*
 * Maps the ordinals of SharePop's ShareContentType and ShareType constants to case numbers that
 * start at 1. A switch can then branch on a fixed int, whatever order the enum constants are
 * declared in. The three tables are filled once, in the static initializer. Any constant left
 * unlisted keeps the array default of 0.
 */
package com.zenmeza.common.widget.share;

/**
 * Ordinal lookup tables used by switches over {@link SharePop}'s enums.
 */
public final class SharePopSwitchMap {
    /**
     * Sized from values().length so every ordinal is a valid index. Link maps to 1 and Picture to
     * 2.
     */
    public static final int[] $SwitchMap$com$zenmeza$common$widget$share$SharePop$ShareContentType = new int[SharePop.ShareContentType.values().length];
    public static final int[] $SwitchMap$com$zenmeza$common$widget$share$SharePop$ShareType;
    /**
     * Unlike the table above, this one never sets Copy. Copy reads 0 here and matches no numbered
     * case, and More is 5 here instead of 6.
     */
    public static final int[] $SwitchMap$com$zenmeza$common$widget$share$SharePop$ShareType$;

    static {
        $SwitchMap$com$zenmeza$common$widget$share$SharePop$ShareContentType[SharePop.ShareContentType.Link.ordinal()] = 1;
        $SwitchMap$com$zenmeza$common$widget$share$SharePop$ShareContentType[SharePop.ShareContentType.Picture.ordinal()] = 2;
        // Allocated inside the static block, before the stores that follow, since writing to a
        // null table would throw at class initialization.
        $SwitchMap$com$zenmeza$common$widget$share$SharePop$ShareType = new int[SharePop.ShareType.values().length];
        $SwitchMap$com$zenmeza$common$widget$share$SharePop$ShareType[SharePop.ShareType.Facebook.ordinal()] = 1;
        $SwitchMap$com$zenmeza$common$widget$share$SharePop$ShareType[SharePop.ShareType.Messenger.ordinal()] = 2;
        $SwitchMap$com$zenmeza$common$widget$share$SharePop$ShareType[SharePop.ShareType.Twitter.ordinal()] = 3;
        $SwitchMap$com$zenmeza$common$widget$share$SharePop$ShareType[SharePop.ShareType.Sms.ordinal()] = 4;
        $SwitchMap$com$zenmeza$common$widget$share$SharePop$ShareType[SharePop.ShareType.Copy.ordinal()] = 5;
        $SwitchMap$com$zenmeza$common$widget$share$SharePop$ShareType[SharePop.ShareType.More.ordinal()] = 6;
        $SwitchMap$com$zenmeza$common$widget$share$SharePop$ShareType$ = new int[SharePop.ShareType.values().length];
        $SwitchMap$com$zenmeza$common$widget$share$SharePop$ShareType$[SharePop.ShareType.Facebook.ordinal()] = 1;
        $SwitchMap$com$zenmeza$common$widget$share$SharePop$ShareType$[SharePop.ShareType.Messenger.ordinal()] = 2;
        $SwitchMap$com$zenmeza$common$widget$share$SharePop$ShareType$[SharePop.ShareType.Twitter.ordinal()] = 3;
        $SwitchMap$com$zenmeza$common$widget$share$SharePop$ShareType$[SharePop.ShareType.Sms.ordinal()] = 4;
        $SwitchMap$com$zenmeza$common$widget$share$SharePop$ShareType$[SharePop.ShareType.More.ordinal()] = 5;
    }
}
