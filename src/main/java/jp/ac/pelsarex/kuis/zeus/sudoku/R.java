package jp.ac.pelsarex.kuis.zeus.sudoku;

public final class R {
	public static final class attr {
	}

	public static final class color {
		public static final int app_back = 0x7f070000;
		public static final int app_textcolor = 0x7f070001;
	}

	public static final class drawable {
		public static final int icon = 0x7f020000;
		public static final int problem = 0x7f020001;
		public static final int problem6 = 0x7f020002;
		public static final int problem7 = 0x7f020003;
		public static final int problem8 = 0x7f020004;
		public static final int srcbmp = 0x7f020005;
		public static final int training1 = 0x7f020006;
		public static final int training10 = 0x7f020007;
		public static final int training11 = 0x7f020008;
		public static final int training12 = 0x7f020009;
		public static final int training13 = 0x7f02000a;
		public static final int training14 = 0x7f02000b;
		public static final int training15 = 0x7f02000c;
		public static final int training16 = 0x7f02000d;
		public static final int training17 = 0x7f02000e;
		public static final int training18 = 0x7f02000f;
		public static final int training19 = 0x7f020010;
		public static final int training2 = 0x7f020011;
		public static final int training20 = 0x7f020012;
		public static final int training21 = 0x7f020013;
		public static final int training22 = 0x7f020014;
		public static final int training23 = 0x7f020015;
		public static final int training24 = 0x7f020016;
		public static final int training25 = 0x7f020017;
		public static final int training26 = 0x7f020018;
		public static final int training27 = 0x7f020019;
		public static final int training28 = 0x7f02001a;
		public static final int training29 = 0x7f02001b;
		public static final int training3 = 0x7f02001c;
		public static final int training30 = 0x7f02001d;
		public static final int training31 = 0x7f02001e;
		public static final int training32 = 0x7f02001f;
		public static final int training33 = 0x7f020020;
		public static final int training34 = 0x7f020021;
		public static final int training35 = 0x7f020022;
		public static final int training36 = 0x7f020023;
		public static final int training37 = 0x7f020024;
		public static final int training38 = 0x7f020025;
		public static final int training39 = 0x7f020026;
		public static final int training4 = 0x7f020027;
		public static final int training40 = 0x7f020028;
		public static final int training41 = 0x7f020029;
		public static final int training42 = 0x7f02002a;
		public static final int training43 = 0x7f02002b;
		public static final int training44 = 0x7f02002c;
		public static final int training45 = 0x7f02002d;
		public static final int training46 = 0x7f02002e;
		public static final int training47 = 0x7f02002f;
		public static final int training48 = 0x7f020030;
		public static final int training49 = 0x7f020031;
		public static final int training5 = 0x7f020032;
		public static final int training50 = 0x7f020033;
		public static final int training6 = 0x7f020034;
		public static final int training7 = 0x7f020035;
		public static final int training8 = 0x7f020036;
		public static final int training9 = 0x7f020037;
	}

	public static final class id {
		public static final int camerainput_menu_light = 0x7f090017;
		public static final int constructor_1 = 0x7f090004;
		public static final int constructor_2 = 0x7f090005;
		public static final int constructor_3 = 0x7f090006;
		public static final int constructor_4 = 0x7f090007;
		public static final int constructor_5 = 0x7f090008;
		public static final int constructor_6 = 0x7f090009;
		public static final int constructor_7 = 0x7f09000a;
		public static final int constructor_8 = 0x7f09000b;
		public static final int constructor_9 = 0x7f09000c;
		public static final int constructor_Rdo = 0x7f09000f;
		public static final int constructor_Udo = 0x7f09000e;
		public static final int constructor_canvas = 0x7f090001;
		public static final int constructor_clue = 0x7f090002;
		public static final int constructor_menu_about = 0x7f09001d;
		public static final int constructor_menu_clear = 0x7f090018;
		public static final int constructor_menu_replace = 0x7f09001b;
		public static final int constructor_menu_rotate = 0x7f09001a;
		public static final int constructor_menu_share = 0x7f09001c;
		public static final int constructor_menu_solve = 0x7f090019;
		public static final int constructor_ok = 0x7f09000d;
		public static final int constructor_pll = 0x7f090003;
		public static final int linearLayout1 = 0x7f090000;
		public static final int solver_back = 0x7f090013;
		public static final int solver_canvas = 0x7f090010;
		public static final int solver_clear = 0x7f090015;
		public static final int solver_clue = 0x7f090011;
		public static final int solver_menu_about = 0x7f090024;
		public static final int solver_menu_camera = 0x7f090020;
		public static final int solver_menu_constructor = 0x7f090021;
		public static final int solver_menu_demo = 0x7f090022;
		public static final int solver_menu_share = 0x7f090023;
		public static final int solver_menu_solve = 0x7f09001e;
		public static final int solver_menu_voice = 0x7f09001f;
		public static final int solver_next = 0x7f090014;
		public static final int solver_solve = 0x7f090012;
		public static final int solver_status = 0x7f090016;
	}

	public static final class layout {
		public static final int about = 0x7f030000;
		public static final int constructor = 0x7f030001;
		public static final int solver = 0x7f030002;
	}

	public static final class menu {
		public static final int camerainput = 0x7f080000;
		public static final int constructor = 0x7f080001;
		public static final int solver = 0x7f080002;
	}

	public static final class string {
		public static final int ExtraCameraResults = 0x7f060007;
		public static final int about = 0x7f060001;
		public static final int about2 = 0x7f060002;
		public static final int about3 = 0x7f060003;
		public static final int app_name = 0x7f060000;
		public static final int bottom = 0x7f060005;
		public static final int next = 0x7f060006;
		public static final int right = 0x7f060004;
	}

	public static final class style {
		public static final int Title = 0x7f050006;
		public static final int const_button = 0x7f050000;
		public static final int const_ll = 0x7f050001;
		public static final int const_ll2 = 0x7f050002;
		public static final int solver_button = 0x7f050003;
		public static final int solver_canvas = 0x7f050004;
		public static final int solver_text = 0x7f050005;
	}
	
	public static final class xml {
		public static final int setting = 0x7f040000;
	}
}
