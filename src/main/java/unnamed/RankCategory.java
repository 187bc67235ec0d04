package unnamed;

/**
 * 排行榜分类(榜单或关卡):榜单id、上级榜单id("-1"为顶层)、显示名称和榜单类型
 */
public final class RankCategory {
	/** 榜单id(leaderboardId),"0"为默认榜单 */
	public String leaderboardId = "";
	/** 上级榜单id(parent) */
	public String parent = "-1";
	/** 显示名称(title) */
	public String name = "";
	/** 榜单类型(type),查询时作为leaderboard_type */
	public String type = "";
}
