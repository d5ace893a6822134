package com.Rentatro.CrashingSeason;

/**
 * Resource identifiers
 */
public final class R {

	public final static class string
	{
		public final static int	app_name				= 0x7f030000;
	}

	public final static class drawable
	{

		public final static int app_icon						= 0x7f020000;

		/* Notifications */
		/** Large variant of the default notification profile */
		public final static int default_notification_profile_large = 0x7f020002;
		/** Default notification profile that is shown when notification does not have any profile */
		public final static int default_notification_profile		= 0x7f020001;

		/* Transparent pic for initial splash screen*/
		public final static int my_transparent				= 0x7f020003;

	}

	public static final class attr
	{
	}

	public final static class style
	{
		public final static int UnityThemeSelector	= 0x7f040000;
	}


}
