/*
 * Holds two untyped lists, items and headers, created empty and never reassigned.
 */
package player;

import java.util.ArrayList;

/** 列表数据容器 */
public final class ItemLists {
       public final ArrayList items = new ArrayList();
    public final ArrayList headers = new ArrayList();
}
