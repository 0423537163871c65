/*
 * Shared static constants for the app: Arabic user-facing messages and list titles, small integer
 * codes for stations, data types and modes, and parallel per-station tables. The tables hold
 * stream, podcast and journal web-service addresses, display names and logo drawables. A station
 * index reads the matching entry from each table, and FetchDataWS uses the data-type codes to
 * choose how a downloaded JSON array is unpacked. The indices and codes are plain non-final static
 * ints, so nothing stops them from being reassigned at run time.
 */
package tn.com.progress.radiotunisienne;

public class Constantes {

	// ///////////////////////////////////////////////////////////////////////
	// Messages
	// ///////////////////////////////////////////////////////////////////////
	public static final String MSG_PROBLEME_TECHNIQUE = "عفوا, توجد صعوبات تقنية عند الاتصال بالموزع. الرجاء المحاولة مرة اخرى.";
	/**
	 * Each message is a ready-to-show Arabic string. FetchNewsOld shows MSG_PROBLEME_TECHNIQUE as
	 * a short toast when the news download or parsing fails.
	 */
	public static final String MSG_CONNEXION_INTERNET = "الرجاء التثبت من وجود الارتباط بالانترنت";
	public static final String MSG_EXIT = "هل تريد فعلا الخروج ؟";
	public static final String MSG_PLEASE_WAIT = "تحميل المعطيات... الرجاء الانتظار قليلا";
	public static final String MSG_PLEASE_WAIT_TITLE = "لحظة من فضلك";
	public static final String MSG_NO = "لا";
	public static final String MSG_YES = "نعم";
	/**
	 * The three TITLE_LIST strings are Arabic headings for the news, podcast and bulletin lists.
	 */
	public static final String TITLE_LIST_AKHBAR = "آخر المستجدات";
	public static final String TITLE_LIST_PODCAST = "بودكاست";
	public static final String TITLE_LIST_NACHRA = "نشرة اخبار";
	
	/**
	 * Radio Name Index
	 */
	public static int radioNatio = 0;
	/**
	 * The station indices run from 0 (radioNatio) to 8 (radioTataouine) in the same order as the
	 * nine entries of streamURL, podcastURL, akhbarURL, radioNames and radioLogos. Index 4
	 * (radioSfax), for example, picks the fifth entry of every table. Adding a station means
	 * appending to all five arrays at the same position.
	 */
	public static int radioRTCI = 1;
	public static int radioJeunes = 2;
	public static int radioCulture = 3;
	public static int radioSfax = 4;
	public static int radioMonastir = 5;
	public static int radioKef = 6;
	public static int radioGafsa = 7;
	public static int radioTataouine = 8;

	/**
	 * DataType Index
	 */
	public static int dataTypeNews = 0;
	/**
	 * FetchDataWS compares its dataType against these three codes. News (0) yields flat title,
	 * image, date and content arrays. Podcast (1) and Akhbar (2) both expect programs that each
	 * hold a list of emissions.
	 */
	public static int dataTypePodcast = 1;
	public static int dataTypeAkhbar = 2;

	
	/**
	 * The three podcast modes take the values 0 to 2.
	 */
	public static int podcastProgramMode = 0;
	public static int podcastEmissionMode = 1;
	public static int podcastAkhbarMode = 2;
	
	/**
	 * LiveMode is set to 4, outside the 0 to 2 range of the podcast modes, so it cannot be
	 * confused with any of them.
	 */
	public static int LiveMode=4;
	
	/**
	 * Live Streaming URL's
	 */
	public static final String[] streamURL = {
			"http://stream8.tanitweb.com:80/nationale",
			"http://stream8.tanitweb.com:80/rtci",
			"http://stream8.tanitweb.com:80/jeunes",
			"http://stream8.tanitweb.com:80/culturelle",
			"http://stream8.tanitweb.com:80/sfax",
			"http://stream8.tanitweb.com:80/monastir",
			"http://stream8.tanitweb.com:80/kef",
			"http://stream8.tanitweb.com:80/gafsa",
			"http://stream8.tanitweb.com:80/radiotataouine" };

	/**
	 * Podcast URL's
	 */
	public static final String[] podcastURL = {
			"http://www.radiotunisienne.tn/nationale/ws-mobile/ws_podcast.php",
			"http://www.radiotunisienne.tn/rtci/ws-mobile/ws_podcast.php",
			"http://www.radiotunisienne.tn/jeunes/ws-mobile/ws_podcast.php",
			"http://www.radiotunisienne.tn/culturelle/ws-mobile/ws_podcast.php",
			"http://www.radiotunisienne.tn/sfax/ws-mobile/ws_podcast.php",
			"http://www.radiotunisienne.tn/monastir/ws-mobile/ws_podcast.php",
			"http://www.radiotunisienne.tn/kef/ws-mobile/ws_podcast.php",
			"http://www.radiotunisienne.tn/gafsa/ws-mobile/ws_podcast.php",
			"http://www.radiotunisienne.tn/tataouine/ws-mobile/ws_podcast.php" };

	/**
	 * Akhbar URL's
	 */
	public static final String[] akhbarURL = {
			"http://www.radiotunisienne.tn/nationale/ws-mobile/ws_journal.php",
			"http://www.radiotunisienne.tn/rtci/ws-mobile/ws_journal.php",
			"http://www.radiotunisienne.tn/jeunes/ws-mobile/ws_journal.php",
			"http://www.radiotunisienne.tn/culturelle/ws-mobile/ws_journal.php",
			"http://www.radiotunisienne.tn/sfax/ws-mobile/ws_journal.php",
			"http://www.radiotunisienne.tn/monastir/ws-mobile/ws_journal.php",
			"http://www.radiotunisienne.tn/kef/ws-mobile/ws_journal.php",
			"http://www.radiotunisienne.tn/gafsa/ws-mobile/ws_journal.php",
			"http://www.radiotunisienne.tn/tataouine/ws-mobile/ws_journal.php" };

	/**
	 * News URL
	 */
	public static final String newsURL = "http://www.radiotunisienne.tn/ws-mobile/ws-news-actu.php";

	/**
	 * Radio Names
	 */
	public static final String[] radioNames = {
			"الاذاعة الوطنية",
			"اذاعة تونس الدولية RTCI",
			"إذاعة الشباب",
			"إذاعة تونس الثقافية",
			"إذاعة صفاقس",
			"إذاعة المنستير",
			"إذاعة الكاف",
			"إذاعة قفصة",
			"إذاعة تطاوين" };

	/**
	 * Radio Logo
	 */
	public static final int[] radioLogos = { R.drawable.logonational,
			R.drawable.rtci, R.drawable.jeunes, R.drawable.culturelle,
			R.drawable.sfax, R.drawable.monastir, R.drawable.kef,
			R.drawable.gafsa, R.drawable.tataouine };

}
