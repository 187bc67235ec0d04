/*
 * Static table: the row at each stock index lists the item ids that shop sells.
 */
package unnamed;

/**
 * 商店的货单: 每个货单编号对应出售的物品编号
 */
public final class ShopStock {

    public static int[][] itemLists = {
        { 0, 1, 3, 4, 5 }
    };
}
