package org.litepal;

public final class R {

	public static final class layout {
		public static final int notification_template_part_chronometer  	= 0x7f090009;
		public static final int notification_template_part_time  			= 0x7f09000a;
	}
	
	public static final class string {
		public static final int app_name  									= 0x7f0b0001;
		public static final int status_bar_notification_info_overflow		= 0x7f0b0048;
	}

	public static final class bool {
		public static final int abc_action_bar_embed_tabs  					= 0x7f030000;
	}

	public static final class color {
		public static final int ripple_material_light  						= 0x7f040008;
		public static final int secondary_text_default_material_light  		= 0x7f040009;
	}

	public static final class dimen {
		public static final int notification_large_icon_height  			= 0x7f050011;
		public static final int notification_large_icon_width  				= 0x7f050012;
		public static final int notification_subtext_size  					= 0x7f050019;
	}

	public static final class drawable {
		public static final int notification_template_icon_bg  				= 0x7f06000c;
	}

	public static final class id {
		public static final int action_divider  							= 0x7f070001;
		public static final int chronometer  								= 0x7f070007;
		public static final int icon  										= 0x7f07000d;
		public static final int info  										= 0x7f07000f;
		public static final int line1  										= 0x7f070017;
		public static final int line3  										= 0x7f070018;
		public static final int normal  									= 0x7f070019;
		public static final int text  										= 0x7f070021;
		public static final int text2  										= 0x7f070022;
		public static final int time  										= 0x7f070023;
		public static final int title  										= 0x7f070024;
	}

	public static final class integer {
		public static final int status_bar_notification_info_maxnum  		= 0x7f080000;
	}
	
}
