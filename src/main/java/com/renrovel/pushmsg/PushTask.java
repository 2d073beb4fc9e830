/*
 * Plain data holder for one push message, filled from the server's JSON in KeepSocketThread or
 * from notification intent extras in NotificationService. NotificationShower copies every field
 * into intent extras. A new field must therefore be handled in all three places to survive a
 * notification tap.
 */
package com.renrovel.pushmsg;

public class PushTask
{
	public Long taskId;
	public String largeIcon = null;
	public String smallIcon = null;
	public String ticker = null;// 通知栏（status bar）在第一次弹出通知信息时会瞬间短暂地滚动显示这个字段的内容
	public String title = null;
	public String message = null;
	public String extMsg = null;// 要传递给自定义handler的附加信息
	public boolean isProdRecommend = false;
	public String pushInfo = null;

	public PushTask()
	{
		super();
	}

	/**
	 * isProdRecommend arrives as the raw server string and is converted below.
	 */
	public PushTask(Long taskId, String largeIcon, String smallIcon, String ticker, String title, String message, String extMsg, String isProdRecommend, String pushInfo)
	{
		super();

		this.taskId = taskId;
		this.largeIcon = largeIcon;
		this.smallIcon = smallIcon;
		this.ticker = ticker;
		this.title = title;
		this.message = message;
		this.extMsg = extMsg;
		this.pushInfo = pushInfo;

		// Only the exact string 1 gives true; any other value gives false, and a null argument
		// throws NullPointerException.
		if (isProdRecommend.equals("1"))
			this.isProdRecommend = true;
		else
			this.isProdRecommend = false;
	}

	@Override
	public String toString()
	{
		return new StringBuffer("")
				.append("id = " + taskId).append("\n")
				.append("ticker = " + ticker).append("\n")
				.append("title = " + title).append("\n")
				.append("message = " + message).append("\n")
				.append("extMsg = " + extMsg).append("\n")
				.append("largeicon = " + largeIcon).append("\n")
				.append("smallicon = " + smallIcon).append("\n")
				.append("isProdRecommend = " + isProdRecommend).append("\n")
				.append("pushInfo = " + pushInfo).append("\n")
				.toString();
	}
}
