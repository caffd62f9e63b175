/*
 * Enumerates app modules, each pairing a Chinese display name with a numeric ID between 3005 and
 * 3038, with gaps between IDs. Both fields have public setters, so a change made through them
 * alters the shared enum constant for every caller.
 */
package com.prilavan.k12_p.common;

/**
 * 模块ID
 *
 */
public enum MoudleID {
	ModuleLogMesasge("我的短信", 3005),
	ModuleLogRecord("学生档案", 3007),
	ModuleLogUnitPhoto("班级相册", 3010),
	ModuleLogNotice("通知公告", 3012),
	ModuleLogAttendance("考勤管理", 3017),
	ModuleLogOnline("童忆直播", 3018),
	ModuleLogControl("舆情监控", 3021),
	ModuleLogWorkSpace("班级作业", 3022),
	ModuleLogCook("每周食谱", 3023),
	ModuleLogCare("关怀提醒", 3024),
	ModuleLogSchoolWeb("学校微站", 3025),
	ModuleLogUnitQ("班级圈", 3026),
	ModuleLogInfo("个人资料", 3027),
	ModuleLogUnitRank("班级排行", 3028),
	ModuleLogFlowe("小红花", 3029),
	ModuleLogSendLive("直播", 3030),
	ModuleLogHomeLand("话题", 3031),
	ModuleLogCommunity("社区", 3032),
	ModuleLogMyDynamic("我的动态", 3033),
	ModuleLogMyOnline("我的直播", 3034),
	ModuleLogMyProduction("我的作品", 3035),
	ModuleLogMyColloct("我的收藏", 3036),
	ModuleLogMyWallet("我的钱包", 3037),
	ModuleLogMyFlowe("我的小红花", 3038);
	
	/**
	 * Stores the display name and ID as given; nothing here checks that IDs are unique.
	 */
	private MoudleID(String name, int index) {
		this.name = name;
		this.index = index;
	}

	private String name;
	private int index;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
