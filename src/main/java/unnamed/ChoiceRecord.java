package unnamed;

/**
 * 用户的一项详细配置:配置id、配置名称和当前值("1"允许,"0"拒绝)
 */
public final class ChoiceRecord {
	/** 配置id(configId) */
	public String key = "";
	/** 配置名称(configName) */
	public String label = "";
	/** 配置值(configValue) */
	public String value = "";
}
