/*
 * Builds a lookup table from place-name strings to two-number coordinate arrays, once per class
 * load, and exposes it as a single public static map. The static initializer creates the map and
 * fills it with one put per name, in a fixed sequence. Because the JVM runs that block during
 * class initialization, the table is complete before any other class can read the field. Callers
 * use get with an exact name string and receive either the stored array or null when the name is
 * absent. The class holds no other state and cannot be instantiated, so the map is all it offers.
 */
package com.melmelio.tilannehuone;

import java.util.HashMap;
import java.util.Map;

/**
 * Storage of all locations to be used by this app.
 */
public class Locations {

	/* Map of location names to an array of their coordinates */
	public static final Map<String, double[]> sLocations;
	static {
		// The map is created with the default initial capacity, so filling it with several hundred
		// entries makes it resize and rehash a number of times, once, during class initialization.
		// A HashMap keeps no order, so iterating keySet or entrySet does not follow the
		// alphabetical sequence of the puts below; code that lists names in order has to sort them
		// itself. The final modifier fixes only the reference, so the map's own put and remove
		// still apply to it after initialization.
		sLocations = new HashMap<String, double[]>();

		// Each value is a newly allocated two-element double array, and every put below keeps the
		// same order of index 0 then index 1. For this line, sLocations.get("Akaa") returns the
		// array whose element 0 is 61.1677422 and element 1 is 23.8673424. A name that was never
		// put, such as a misspelling, makes get return null. A caller that indexes that result
		// directly would then get a NullPointerException rather than a default value.
		sLocations.put("Akaa", new double[] { 61.1677422, 23.8673424 });
		sLocations.put("Alahärmä", new double[] { 63.247855, 22.854217 });
		sLocations.put("Alajärvi", new double[] { 63.0001054, 23.8159263 });
		sLocations.put("Alastaro", new double[] { 60.9519814, 22.8619269 });
		sLocations.put("Alavieska", new double[] { 64.1653644, 24.3077578 });
		sLocations.put("Alavus", new double[] { 62.5864513, 23.6186654 });
		sLocations.put("Anjalankoski", new double[] { 60.701561, 26.850611 });
		sLocations.put("Anttola", new double[] { 61.582893, 27.650881 });
		sLocations.put("Artjärvi", new double[] { 60.743643, 26.054939 });
		sLocations.put("Asikkala", new double[] { 61.1721358, 25.5471382 });
		sLocations.put("Askainen", new double[] { 60.5711454, 21.831107 });
		sLocations.put("Askola", new double[] { 60.5304413, 25.5978426 });
		sLocations.put("Aura", new double[] { 60.6467431, 22.5912171 });
		// Many keys, like this one, contain letters outside ASCII. String keys match by equals,
		// character by character, so the source has to be compiled with an encoding that reads
		// these letters as intended. A lookup string must also use the same code points: an ä
		// written as a plain a followed by a combining mark is a different string and misses the
		// entry. Input from other sources therefore has to be in the same Unicode form as these
		// literals.
		sLocations.put("Brändö", new double[] { 60.412503, 21.043261 });
		sLocations.put("Dragsfjärd", new double[] { 60.072248, 22.470682 });
		// Across all entries, index 1 ranges from 19.599957 here, the smallest in the table, up to
		// 30.9394911 for Ilomantsi, the largest. Index 0 ranges from 59.8283461 for Hanko to
		// 69.9090465 for Utsjoki. Index 0 is larger than index 1 in every entry, so code that
		// swaps the two indices gets values outside these ranges, which makes the mistake easy to
		// spot.
		sLocations.put("Eckerö", new double[] { 60.231237, 19.599957 });
		sLocations.put("Elimäki", new double[] { 60.7213103, 26.4509427 });
		sLocations.put("Eno", new double[] { 62.7934143, 30.158627 });
		sLocations.put("Enonkoski", new double[] { 62.0893368, 28.9160917 });
		sLocations.put("Enontekiö", new double[] { 68.3838562, 23.6332619 });
		sLocations.put("Espoo", new double[] { 60.2054911, 24.6559001 });
		sLocations.put("Eura", new double[] { 61.1295802, 22.1309558 });
		sLocations.put("Eurajoki", new double[] { 61.2023562, 21.7339845 });
		sLocations.put("Evijärvi", new double[] { 63.3640657, 23.4860684 });
		sLocations.put("Finström", new double[] { 60.2657749, 19.9316405 });
		sLocations.put("Forssa", new double[] { 60.8132492, 23.620921 });
		sLocations.put("Föglö", new double[] { 60.014517, 20.413758 });
		sLocations.put("Geta", new double[] { 60.3749535, 19.8471958 });
		sLocations.put("Haapajärvi", new double[] { 63.7486624, 25.3180682 });
		sLocations.put("Haapavesi", new double[] { 64.1373573, 25.3669422 });
		sLocations.put("Hailuoto", new double[] { 65.0095285, 24.7150819 });
		sLocations.put("Halikko", new double[] { 60.397278, 23.0778126 });
		sLocations.put("Halsua", new double[] { 63.4636256, 24.1673442 });
		sLocations.put("Hamina", new double[] { 60.5692028, 27.1938458 });
		sLocations.put("Hammarland", new double[] { 60.216399, 19.7402399 });
		sLocations.put("Hankasalmi", new double[] { 62.3894407, 26.4361327 });
		sLocations.put("Hanko", new double[] { 59.8283461, 22.9658562 });
		sLocations.put("Harjavalta", new double[] { 61.3137102, 22.1413063 });
		sLocations.put("Hartola", new double[] { 61.5798138, 26.0201798 });
		sLocations.put("Hattula", new double[] { 61.0549723, 24.3721303 });
		sLocations.put("Hauho", new double[] { 61.1716076, 24.5633515 });
		sLocations.put("Haukipudas", new double[] { 65.1762807, 25.3531972 });
		sLocations.put("Haukivuori", new double[] { 62.025279, 27.204393 });
		sLocations.put("Hausjärvi", new double[] { 60.7864735, 25.0270946 });
		sLocations.put("Heinola", new double[] { 61.2042303, 26.0381008 });
		sLocations.put("Heinävesi", new double[] { 62.4228036, 28.6317663 });
		// Lookups are case-sensitive because HashMap compares keys with String.equals.
		// get("Helsinki") returns {60.169845, 24.9385508}, while get("helsinki") or
		// get("HELSINKI") returns null. Leading or trailing spaces also defeat the match. A caller
		// taking names from user input or parsed text therefore has to trim them and match the
		// capitalization used here: each key starts with a capital, a part after a hyphen also
		// starts with one, and the word after the one space in the table stays lower case.
		sLocations.put("Helsinki", new double[] { 60.169845, 24.9385508 });
		sLocations.put("Himanka", new double[] { 64.0615492, 23.6542166 });
		sLocations.put("Hirvensalmi", new double[] { 61.642607, 26.773174 });
		sLocations.put("Hollola", new double[] { 60.9887015, 25.5163229 });
		sLocations.put("Honkajoki", new double[] { 61.9931999, 22.263729 });
		sLocations.put("Houtskari", new double[] { 60.2228907, 21.3722884 });
		sLocations.put("Huittinen", new double[] { 61.1760632, 22.698071 });
		sLocations.put("Humppila", new double[] { 60.9242263, 23.3711033 });
		sLocations.put("Hyrynsalmi", new double[] { 64.6791446, 28.4840298 });
		sLocations.put("Hyvinkää", new double[] { 60.6318105, 24.8578826 });
		sLocations.put("Hämeenkoski", new double[] { 61.021478, 25.155083 });
		sLocations.put("Hämeenkyrö", new double[] { 61.638255, 23.196016 });
		sLocations.put("Hämeenlinna", new double[] { 60.993641, 24.4672831 });
		sLocations.put("Ii", new double[] { 65.3227912, 25.3680827 });
		sLocations.put("Iisalmi", new double[] { 63.557773, 27.1917194 });
		sLocations.put("Iitti", new double[] { 60.8910749, 26.3360651 });
		sLocations.put("Ikaalinen", new double[] { 61.771019, 23.0586579 });
		sLocations.put("Ilmajoki", new double[] { 62.7346099, 22.5708697 });
		sLocations.put("Ilomantsi", new double[] { 62.6678853, 30.9394911 });
		sLocations.put("Imatra", new double[] { 61.1704554, 28.7720669 });
		sLocations.put("Inari", new double[] { 68.905027, 27.0303947 });
		sLocations.put("Iniö", new double[] { 60.396879, 21.386773 });
		sLocations.put("Inkoo", new double[] { 60.0458754, 24.0045754 });
		sLocations.put("Isojoki", new double[] { 62.1140674, 21.9576804 });
		sLocations.put("Isokyrö", new double[] { 63.000282, 22.32366 });
		sLocations.put("Jaala", new double[] { 61.0513556, 26.4695908 });
		sLocations.put("Jalasjärvi", new double[] { 62.490239, 22.7592186 });
		sLocations.put("Janakkala", new double[] { 60.9201246, 24.6460019 });
		sLocations.put("Joensuu", new double[] { 62.6010899, 29.7635297 });
		sLocations.put("Jokioinen", new double[] { 60.8038426, 23.4857583 });
		sLocations.put("Jomala", new double[] { 60.1522174, 19.9486167 });
		sLocations.put("Joroinen", new double[] { 62.1791433, 27.825877 });
		sLocations.put("Joutsa", new double[] { 61.7429181, 26.1137216 });
		sLocations.put("Joutseno", new double[] { 61.1182338, 28.5081602 });
		sLocations.put("Juankoski", new double[] { 63.0660831, 28.3308111 });
		sLocations.put("Jurva", new double[] { 62.682653, 21.972049 });
		sLocations.put("Juuka", new double[] { 63.2432771, 29.2545883 });
		sLocations.put("Juupajoki", new double[] { 61.7961164, 24.3699747 });
		sLocations.put("Juva", new double[] { 61.8947473, 27.8617615 });
		// Values such as 62.244747 are decimal literals stored as the nearest double, which cannot
		// hold most decimal fractions exactly, so arithmetic on them carries tiny binary rounding.
		// Comparing a stored value with the same literal written elsewhere using == still gives
		// true, because both convert to the identical double.
		sLocations.put("Jyväskylä", new double[] { 62.244747, 25.7472184 });
		sLocations.put("Jämijärvi", new double[] { 61.813124, 22.672171 });
		sLocations.put("Jämsä", new double[] { 61.8638263, 25.1896173 });
		sLocations.put("Jämsänkoski", new double[] { 61.919022, 25.169179 });
		sLocations.put("Jäppilä", new double[] { 62.378613, 27.434406 });
		sLocations.put("Järvenpää", new double[] { 60.473944, 25.0904083 });
		sLocations.put("Kaarina", new double[] { 60.4071689, 22.3682407 });
		sLocations.put("Kaavi", new double[] { 62.9747491, 28.4933046 });
		sLocations.put("Kajaani", new double[] { 64.2270558, 27.7286008 });
		sLocations.put("Kalajoki", new double[] { 64.2578332, 23.9475943 });
		sLocations.put("Kalvola", new double[] { 61.0911819, 24.1349396 });
		sLocations.put("Kangasala", new double[] { 61.4637146, 24.0718436 });
		sLocations.put("Kangaslampi", new double[] { 62.295611, 28.251164 });
		sLocations.put("Kangasniemi", new double[] { 61.9880948, 26.6419317 });
		sLocations.put("Kankaanpää", new double[] { 61.811575, 22.372388 });
		sLocations.put("Kannonkoski", new double[] { 62.9757941, 25.2613025 });
		sLocations.put("Kannus", new double[] { 63.9004126, 23.9167446 });
		sLocations.put("Karijoki", new double[] { 62.3078487, 21.7068802 });
		sLocations.put("Karinainen", new double[] { 60.70232, 22.757521 });
		sLocations.put("Karjaa", new double[] { 60.0713904, 23.6619112 });
		sLocations.put("Karjalohja", new double[] { 60.2401663, 23.717724 });
		sLocations.put("Karkkila", new double[] { 60.5341477, 24.2105638 });
		sLocations.put("Karstula", new double[] { 62.8777636, 24.8009317 });
		sLocations.put("Karttula", new double[] { 62.8946348, 26.973221 });
		sLocations.put("Karvia", new double[] { 62.1331515, 22.55812 });
		sLocations.put("Kaskinen", new double[] { 62.3824329, 21.2278352 });
		sLocations.put("Kauhajoki", new double[] { 62.423575, 22.1758698 });
		sLocations.put("Kauhava", new double[] { 63.1011971, 23.0650223 });
		sLocations.put("Kauniainen", new double[] { 60.2117239, 24.7288783 });
		sLocations.put("Kaustinen", new double[] { 63.5480932, 23.6964758 });
		sLocations.put("Keitele", new double[] { 63.17854, 26.3412322 });
		sLocations.put("Kemi", new double[] { 65.7362771, 24.5643979 });
		sLocations.put("Kemijärvi", new double[] { 66.7136282, 27.4292062 });
		sLocations.put("Keminmaa", new double[] { 65.8012703, 24.5450396 });
		sLocations.put("Kemiö", new double[] { 60.164888, 22.72745 });
		// Kemiönsaari holds almost the same numbers as Kemiö on the previous line: 60.164861
		// against 60.164888 at index 0 and 22.7273 against 22.72745 at index 1, differences of
		// 0.000027 and 0.00015. They remain two independent keys with two separate arrays, so
		// removing or changing one leaves the other as it is.
		sLocations.put("Kemiönsaari", new double[] { 60.164861, 22.7273 });
		sLocations.put("Kempele", new double[] { 64.9129283, 25.5034842 });
		sLocations.put("Kerava", new double[] { 60.4009878, 25.1020384 });
		sLocations.put("Kerimäki", new double[] { 61.912605, 29.281254 });
		sLocations.put("Kestilä", new double[] { 64.350559, 26.275468 });
		sLocations.put("Kesälahti", new double[] { 61.891801, 29.827094 });
		sLocations.put("Keuruu", new double[] { 62.2559845, 24.7078591 });
		sLocations.put("Kihniö", new double[] { 62.202886, 23.176231 });
		sLocations.put("Kiihtelysvaara", new double[] { 62.493116, 30.251092 });
		sLocations.put("Kiikala", new double[] { 60.4624232, 23.5496764 });
		sLocations.put("Kiikoinen", new double[] { 61.4521622, 22.5778814 });
		sLocations.put("Kiiminki", new double[] { 65.1280652, 25.7756512 });
		sLocations.put("Kinnula", new double[] { 63.366435, 24.9676764 });
		sLocations.put("Kirkkonummi", new double[] { 60.1237802, 24.4414844 });
		sLocations.put("Kisko", new double[] { 60.2647853, 23.4470318 });
		sLocations.put("Kitee", new double[] { 62.0984379, 30.1380045 });
		sLocations.put("Kittilä", new double[] { 67.6533776, 24.9126091 });
		sLocations.put("Kiukainen", new double[] { 61.2072463, 22.0836838 });
		sLocations.put("Kiuruvesi", new double[] { 63.653802, 26.6210551 });
		sLocations.put("Kivijärvi", new double[] { 63.119866, 25.074604 });
		sLocations.put("Kodisjoki", new double[] { 61.026093, 21.688414 });
		sLocations.put("Kokemäki", new double[] { 61.2583443, 22.3539345 });
		sLocations.put("Kokkola", new double[] { 63.8384908, 23.1304813 });
		sLocations.put("Kolari", new double[] { 67.331933, 23.7892721 });
		sLocations.put("Konnevesi", new double[] { 62.6277663, 26.2938543 });
		sLocations.put("Kontiolahti", new double[] { 62.7643378, 29.8474185 });
		sLocations.put("Korpilahti", new double[] { 62.0209932, 25.5717816 });
		sLocations.put("Korppoo", new double[] { 60.162672, 21.5620048 });
		sLocations.put("Korsnäs", new double[] { 62.784469, 21.188365 });
		sLocations.put("Kortesjärvi", new double[] { 63.302104, 23.157262 });
		sLocations.put("Koski", new double[] { 60.652148, 23.138361 });
		sLocations.put("Kotka", new double[] { 60.4666227, 26.9459998 });
		sLocations.put("Kouvola", new double[] { 60.867886, 26.7041295 });
		sLocations.put("Kristiinankaupunki", new double[] { 62.2739353, 21.3797701 });
		sLocations.put("Kruunupyy", new double[] { 63.7279966, 23.0337462 });
		sLocations.put("Kuhmalahti", new double[] { 61.4827249, 24.7052959 });
		sLocations.put("Kuhmo", new double[] { 64.1287477, 29.520283 });
		sLocations.put("Kuhmoinen", new double[] { 61.5591737, 25.1640281 });
		sLocations.put("Kuivaniemi", new double[] { 65.604328, 25.207213 });
		sLocations.put("Kullaa", new double[] { 61.467971, 22.157932 });
		sLocations.put("Kumlinge", new double[] { 60.2601056, 20.7785632 });
		sLocations.put("Kuopio", new double[] { 62.8933347, 27.6793385 });
		sLocations.put("Kuorevesi", new double[] { 61.862374, 24.829998 });
		sLocations.put("Kuortane", new double[] { 62.8069725, 23.5068837 });
		sLocations.put("Kurikka", new double[] { 62.6171324, 22.3987049 });
		sLocations.put("Kuru", new double[] { 61.8795325, 23.7310931 });
		sLocations.put("Kustavi", new double[] { 60.5449963, 21.3553431 });
		sLocations.put("Kuusamo", new double[] { 65.964567, 29.188827 });
		sLocations.put("Kuusankoski", new double[] { 60.910189, 26.624161 });
		sLocations.put("Kuusjoki", new double[] { 60.5201867, 23.2169968 });
		sLocations.put("Kylmäkoski", new double[] { 61.1505338, 23.690147 });
		sLocations.put("Kyyjärvi", new double[] { 63.043039, 24.564772 });
		sLocations.put("Kälviä", new double[] { 63.860164, 23.453974 });
		sLocations.put("Kärkölä", new double[] { 60.8688777, 25.2773703 });
		sLocations.put("Kärsämäki", new double[] { 63.978543, 25.758176 });
		sLocations.put("Kökar", new double[] { 59.92069, 20.908915 });
		sLocations.put("Köyliö", new double[] { 61.118674, 22.307214 });
		sLocations.put("Lahti", new double[] { 60.9836925, 25.6503169 });
		sLocations.put("Laihia", new double[] { 62.9761152, 22.011472 });
		sLocations.put("Laitila", new double[] { 60.8742163, 21.6981089 });
		sLocations.put("Lammi", new double[] { 61.077539, 25.0109834 });
		sLocations.put("Lapinjärvi", new double[] { 60.6191114, 26.1999238 });
		sLocations.put("Lapinlahti", new double[] { 63.3667365, 27.3921568 });
		sLocations.put("Lappajärvi", new double[] { 63.2247747, 23.6296369 });
		sLocations.put("Lappeenranta", new double[] { 61.0549412, 28.1896259 });
		sLocations.put("Lappi", new double[] { 67.9222304, 26.5046438 });
		sLocations.put("Lapua", new double[] { 62.9688786, 23.0071054 });
		sLocations.put("Laukaa", new double[] { 62.4123095, 25.949633 });
		sLocations.put("Lavia", new double[] { 61.5965873, 22.5857231 });
		sLocations.put("Lehtimäki", new double[] { 62.8178764, 23.9433725 });
		sLocations.put("Leivonmäki", new double[] { 61.91508, 26.122932 });
		sLocations.put("Lemi", new double[] { 61.0615215, 27.8039704 });
		sLocations.put("Lemland", new double[] { 60.0021794, 20.0704774 });
		sLocations.put("Lempäälä", new double[] { 61.3141111, 23.7524484 });
		sLocations.put("Lemu", new double[] { 60.5692728, 21.9673752 });
		sLocations.put("Leppävirta", new double[] { 62.4917052, 27.7880216 });
		sLocations.put("Lestijärvi", new double[] { 63.5272366, 24.6581193 });
		sLocations.put("Lieksa", new double[] { 63.3185051, 30.0264527 });
		sLocations.put("Lieto", new double[] { 60.5033247, 22.4592913 });
		sLocations.put("Liljendal", new double[] { 60.5717591, 26.050814 });
		sLocations.put("Liminka", new double[] { 64.8098307, 25.4153328 });
		sLocations.put("Liperi", new double[] { 62.5291366, 29.3853637 });
		sLocations.put("Lohja", new double[] { 60.251171, 24.0674996 });
		sLocations.put("Lohtaja", new double[] { 64.0246504, 23.5047427 });
		sLocations.put("Loimaa", new double[] { 60.8502174, 23.0591033 });
		sLocations.put("Loppi", new double[] { 60.7177934, 24.4417325 });
		sLocations.put("Loviisa", new double[] { 60.4570666, 26.2246714 });
		sLocations.put("Luhanka", new double[] { 61.7968844, 25.7035514 });
		sLocations.put("Lumijoki", new double[] { 64.8373411, 25.1864597 });
		sLocations.put("Lumparland", new double[] { 60.1284208, 20.2230506 });
		sLocations.put("Luopioinen", new double[] { 61.364902, 24.65656 });
		sLocations.put("Luoto", new double[] { 63.7525363, 22.7461867 });
		sLocations.put("Luumäki", new double[] { 60.9225449, 27.5693141 });
		sLocations.put("Luvia", new double[] { 61.3605242, 21.6260268 });
		sLocations.put("Längelmäki", new double[] { 61.728413, 24.800175 });
		sLocations.put("Maalahti", new double[] { 62.9452713, 21.5476981 });
		sLocations.put("Maaninka", new double[] { 63.1551376, 27.2994232 });
		// This entry and Mariehamn two lines below carry the same pair, 60.0970945 and 19.9348339,
		// yet each line allocates its own array. get returns equal contents for either name, but
		// the arrays are different objects. == between them is false, and Arrays.equals is the
		// test for equal contents. A write into one array is not seen through the other key.
		sLocations.put("Maarianhamina", new double[] { 60.0970945, 19.9348339 });
		sLocations.put("Maksamaa", new double[] { 63.213573, 22.059316 });
		sLocations.put("Mariehamn", new double[] { 60.0970945, 19.9348339 });
		sLocations.put("Marttila", new double[] { 60.5854759, 22.8978369 });
		sLocations.put("Masku", new double[] { 60.5708104, 22.1014067 });
		sLocations.put("Mellilä", new double[] { 60.77994, 22.923437 });
		sLocations.put("Merikarvia", new double[] { 61.8582987, 21.5004232 });
		sLocations.put("Merimasku", new double[] { 60.4810769, 21.8712123 });
		sLocations.put("Miehikkälä", new double[] { 60.672198, 27.70113 });
		sLocations.put("Mietoinen", new double[] { 60.626506, 21.927377 });
		sLocations.put("Mikkeli", new double[] { 61.6858074, 27.2734876 });
		sLocations.put("Mouhijärvi", new double[] { 61.513441, 23.0087398 });
		sLocations.put("Muhos", new double[] { 64.8075384, 25.9942517 });
		sLocations.put("Multia", new double[] { 62.4092558, 24.8000173 });
		sLocations.put("Muonio", new double[] { 67.9553875, 23.6843626 });
		sLocations.put("Mustasaari", new double[] { 63.1141149, 21.6822203 });
		sLocations.put("Muurame", new double[] { 62.1291562, 25.6758771 });
		sLocations.put("Muurla", new double[] { 60.3496505, 23.2799707 });
		sLocations.put("Mynämäki", new double[] { 60.677885, 21.988252 });
		sLocations.put("Myrskylä", new double[] { 60.669659, 25.853464 });
		sLocations.put("Mäntsälä", new double[] { 60.6372789, 25.3187153 });
		sLocations.put("Mänttä", new double[] { 62.029995, 24.623083 });
		// The hyphen is part of the key, so "Mänttä-Vilppula" is a separate entry from "Mänttä" on
		// the line above and from "Vilppula" further down. A lookup of "Mänttä Vilppula" with a
		// space, or with a different dash character, returns null. Its values, 62.03177 and
		// 24.622989, differ from Mänttä's 62.029995 and 24.623083 by 0.001775 and 0.000094.
		sLocations.put("Mänttä-Vilppula", new double[] { 62.03177, 24.622989 });
		sLocations.put("Mäntyharju", new double[] { 61.4176133, 26.8805117 });
		sLocations.put("Naantali", new double[] { 60.4660725, 22.0250093 });
		sLocations.put("Nakkila", new double[] { 61.3648355, 22.0054351 });
		sLocations.put("Nastola", new double[] { 60.948103, 25.9337117 });
		sLocations.put("Nauvo", new double[] { 60.1927157, 21.9091942 });
		sLocations.put("Nilsiä", new double[] { 63.203769, 28.086394 });
		sLocations.put("Nivala", new double[] { 63.928431, 24.9642446 });
		sLocations.put("Nokia", new double[] { 61.4803094, 23.501203 });
		sLocations.put("Noormarkku", new double[] { 61.59272, 21.8683605 });
		sLocations.put("Nousiainen", new double[] { 60.6199161, 22.1225256 });
		sLocations.put("Nummi", new double[] { 60.391997, 23.8859985 });
		// Nummi-Pusula and Nummi differ by 0.000757 at index 0 (60.392754 against 60.391997) and
		// by 0.0006675 at index 1 (23.885331 against 23.8859985). The two lookups thus return
		// nearly equal pairs through two unrelated keys.
		sLocations.put("Nummi-Pusula", new double[] { 60.392754, 23.885331 });
		sLocations.put("Nurmes", new double[] { 63.5418854, 29.1395699 });
		sLocations.put("Nurmijärvi", new double[] { 60.4638105, 24.8075808 });
		sLocations.put("Nurmo", new double[] { 62.829128, 22.909897 });
		sLocations.put("Närpiö", new double[] { 62.47263, 21.337292 });
		sLocations.put("Oravainen", new double[] { 63.301312, 22.3781782 });
		sLocations.put("Orimattila", new double[] { 60.8017134, 25.7288398 });
		sLocations.put("Oripää", new double[] { 60.856, 22.697101 });
		sLocations.put("Orivesi", new double[] { 61.6774395, 24.3574084 });
		sLocations.put("Oulainen", new double[] { 64.2676156, 24.8159482 });
		sLocations.put("Oulu", new double[] { 65.0126148, 25.4714526 });
		sLocations.put("Oulunsalo", new double[] { 64.9388024, 25.4303833 });
		sLocations.put("Outokumpu", new double[] { 62.7209494, 29.0136146 });
		sLocations.put("Padasjoki", new double[] { 61.3509378, 25.2781249 });
		sLocations.put("Paimio", new double[] { 60.4568764, 22.6870261 });
		sLocations.put("Paltamo", new double[] { 64.403043, 27.8381469 });
		sLocations.put("Parainen", new double[] { 60.3010824, 22.3022414 });
		sLocations.put("Parikkala", new double[] { 61.5501871, 29.5024022 });
		sLocations.put("Parkano", new double[] { 62.0117883, 23.0254988 });
		sLocations.put("Pattijoki", new double[] { 64.692563, 24.574599 });
		// This is the one key in the table with a space inside it. The space and the lower-case
		// second word are part of the string, so "Pedersören" alone or "Pedersören Kunta" returns
		// null.
		sLocations.put("Pedersören kunta", new double[] { 63.600683, 22.796534 });
		sLocations.put("Pelkosenniemi", new double[] { 67.1083683, 27.5145781 });
		sLocations.put("Pello", new double[] { 66.7762217, 23.9661904 });
		sLocations.put("Perho", new double[] { 63.2150997, 24.4158073 });
		sLocations.put("Pernaja", new double[] { 60.4390457, 26.0422846 });
		sLocations.put("Perniö", new double[] { 60.203558, 23.12522 });
		sLocations.put("Pertteli", new double[] { 60.449913, 23.237856 });
		sLocations.put("Pertunmaa", new double[] { 61.5071877, 26.4821157 });
		sLocations.put("Peräseinäjoki", new double[] { 62.561922, 23.062023 });
		sLocations.put("Petäjävesi", new double[] { 62.257024, 25.188052 });
		sLocations.put("Pieksämäki", new double[] { 62.294119, 27.130594 });
		// Pieksänmaa sits next to Pieksämäki. Their values differ by 0.006511 at index 0
		// (62.294119 against 62.287608) and by 0.053407 at index 1 (27.130594 against 27.077187).
		// get matches the whole string, so the leading letters the two names share give no partial
		// hit on either.
		sLocations.put("Pieksänmaa", new double[] { 62.287608, 27.077187 });
		sLocations.put("Pielavesi", new double[] { 63.23245, 26.755677 });
		sLocations.put("Pietarsaari", new double[] { 63.6742439, 22.712569 });
		sLocations.put("Pihtipudas", new double[] { 63.3706094, 25.5754706 });
		sLocations.put("Piikkiö", new double[] { 60.426301, 22.522976 });
		sLocations.put("Piippola", new double[] { 64.1775401, 25.9658805 });
		sLocations.put("Pirkkala", new double[] { 61.4668633, 23.6416493 });
		sLocations.put("Pohja", new double[] { 60.0962255, 23.5275169 });
		sLocations.put("Polvijärvi", new double[] { 62.8551709, 29.3704863 });
		sLocations.put("Pomarkku", new double[] { 61.6934738, 22.008515 });
		sLocations.put("Pori", new double[] { 61.4851997, 21.7974444 });
		sLocations.put("Pornainen", new double[] { 60.4758436, 25.3749759 });
		sLocations.put("Porvoo", new double[] { 60.3928369, 25.6645682 });
		sLocations.put("Posio", new double[] { 66.1106236, 28.1674045 });
		sLocations.put("Pudasjärvi", new double[] { 65.3618533, 26.985855 });
		sLocations.put("Pukkila", new double[] { 60.6458731, 25.5831031 });
		sLocations.put("Pulkkila", new double[] { 64.2684615, 25.8668271 });
		sLocations.put("Punkaharju", new double[] { 61.7559118, 29.3930643 });
		sLocations.put("Punkalaidun", new double[] { 61.11194, 23.1061065 });
		sLocations.put("Puolanka", new double[] { 64.8674744, 27.675203 });
		sLocations.put("Puumala", new double[] { 61.5238519, 28.1777513 });
		sLocations.put("Pyhäjoki", new double[] { 64.465053, 24.2625148 });
		sLocations.put("Pyhäjärvi", new double[] { 63.68118, 25.981356 });
		sLocations.put("Pyhäntä", new double[] { 64.097097, 26.330314 });
		sLocations.put("Pyhäranta", new double[] { 60.950119, 21.444427 });
		sLocations.put("Pyhäselkä", new double[] { 62.432678, 29.969234 });
		sLocations.put("Pylkönmäki", new double[] { 62.668322, 24.80607 });
		sLocations.put("Pälkäne", new double[] { 61.337635, 24.268948 });
		sLocations.put("Pöytyä", new double[] { 60.71906, 22.602998 });
		sLocations.put("Raahe", new double[] { 64.6841249, 24.4791489 });
		// Raasepori and Tammisaari further down hold almost the same pair: 59.974427 and 23.435314
		// here, 59.9744373 and 23.4355071 there, a gap of 0.0000103 at index 0 and 0.0001931 at
		// index 1. Together with Kökar at 59.92069 and Hanko at 59.8283461, these are the only
		// four entries with index 0 below 60.
		sLocations.put("Raasepori", new double[] { 59.974427, 23.435314 });
		sLocations.put("Raisio", new double[] { 60.4859063, 22.1689573 });
		sLocations.put("Rantasalmi", new double[] { 62.0639959, 28.3028083 });
		sLocations.put("Rantsila", new double[] { 64.5061113, 25.6503208 });
		sLocations.put("Ranua", new double[] { 65.9295091, 26.5159 });
		sLocations.put("Rauma", new double[] { 61.1308422, 21.5059588 });
		sLocations.put("Rautalampi", new double[] { 62.6213886, 26.8356505 });
		sLocations.put("Rautavaara", new double[] { 63.4941835, 28.2984028 });
		sLocations.put("Rautjärvi", new double[] { 61.434515, 29.371196 });
		sLocations.put("Reisjärvi", new double[] { 63.6045211, 24.9388982 });
		sLocations.put("Renko", new double[] { 60.8936893, 24.2869324 });
		sLocations.put("Riihimäki", new double[] { 60.7384937, 24.7728925 });
		sLocations.put("Ristiina", new double[] { 61.5064836, 27.2578065 });
		sLocations.put("Ristijärvi", new double[] { 64.5051037, 28.2071213 });
		sLocations.put("Rovaniemi", new double[] { 66.4970216, 25.724999 });
		sLocations.put("Ruokolahti", new double[] { 61.2862997, 28.8275142 });
		sLocations.put("Ruotsinpyhtää", new double[] { 60.523832, 26.47054 });
		sLocations.put("Ruovesi", new double[] { 61.9852143, 24.0718621 });
		sLocations.put("Rusko", new double[] { 60.5421956, 22.2221545 });
		sLocations.put("Ruukki", new double[] { 64.664264, 25.09925 });
		sLocations.put("Rymättylä", new double[] { 60.373433, 21.946852 });
		sLocations.put("Rääkkylä", new double[] { 62.313812, 29.623413 });
		sLocations.put("Saari", new double[] { 61.696088, 29.684224 });
		sLocations.put("Saarijärvi", new double[] { 62.7066981, 25.2553606 });
		sLocations.put("Sahalahti", new double[] { 61.475266, 24.330085 });
		sLocations.put("Salla", new double[] { 66.8326525, 28.6701181 });
		sLocations.put("Salo", new double[] { 60.3909372, 23.1354809 });
		sLocations.put("Saltvik", new double[] { 60.2755254, 20.0619188 });
		sLocations.put("Sammatti", new double[] { 60.3198565, 23.8212698 });
		// Sastamala and Vammala further down are put with exactly the same numbers, 61.3444047 and
		// 22.9151332, in two separately allocated arrays. Code that scans the values to find a
		// name for a given pair would meet both keys. Which of them it meets first depends on
		// HashMap iteration order, not on this listing.
		sLocations.put("Sastamala", new double[] { 61.3444047, 22.9151332 });
		sLocations.put("Sauvo", new double[] { 60.3434722, 22.6953664 });
		sLocations.put("Savitaipale", new double[] { 61.197533, 27.6958636 });
		sLocations.put("Savonlinna", new double[] { 61.8687022, 28.8850555 });
		sLocations.put("Savonranta", new double[] { 62.1738098, 29.2055142 });
		sLocations.put("Savukoski", new double[] { 67.292419, 28.1585461 });
		sLocations.put("Seinäjoki", new double[] { 62.7952984, 22.8332766 });
		sLocations.put("Sievi", new double[] { 63.9060413, 24.5144505 });
		sLocations.put("Siikainen", new double[] { 61.8766697, 21.8215759 });
		sLocations.put("Siikajoki", new double[] { 64.8155446, 24.7665728 });
		// Siikalatva's pair, 64.268438 and 25.866698, differs from Pulkkila's 64.2684615 and
		// 25.8668271 by only 0.0000235 and 0.0001291. Nothing in the map ties the two keys
		// together, and each get returns only the array put under its own name.
		sLocations.put("Siikalatva", new double[] { 64.268438, 25.866698 });
		sLocations.put("Siilinjärvi", new double[] { 63.0736826, 27.661883 });
		sLocations.put("Simo", new double[] { 65.6614027, 25.0579715 });
		sLocations.put("Sipoo", new double[] { 60.3768165, 25.2683187 });
		sLocations.put("Siuntio", new double[] { 60.1385818, 24.2269874 });
		sLocations.put("Sodankylä", new double[] { 67.415912, 26.588812 });
		sLocations.put("Soini", new double[] { 62.8731978, 24.2063742 });
		sLocations.put("Somero", new double[] { 60.6285429, 23.5145252 });
		sLocations.put("Sonkajärvi", new double[] { 63.6716389, 27.5220869 });
		sLocations.put("Sotkamo", new double[] { 64.1306547, 28.3904979 });
		sLocations.put("Sottunga", new double[] { 60.1301756, 20.6668021 });
		sLocations.put("Sulkava", new double[] { 61.7861004, 28.3705859 });
		sLocations.put("Sumiainen", new double[] { 62.65718, 26.047087 });
		sLocations.put("Sund", new double[] { 60.2521584, 20.1118934 });
		sLocations.put("Suodenniemi", new double[] { 61.557131, 22.781915 });
		sLocations.put("Suolahti", new double[] { 62.567891, 25.85347 });
		sLocations.put("Suomenniemi", new double[] { 61.3261873, 27.4506159 });
		sLocations.put("Suomusjärvi", new double[] { 60.378747, 23.593298 });
		sLocations.put("Suomussalmi", new double[] { 64.9035265, 29.0046805 });
		sLocations.put("Suonenjoki", new double[] { 62.6260906, 27.1221231 });
		sLocations.put("Sysmä", new double[] { 61.5038896, 25.683206 });
		sLocations.put("Säkylä", new double[] { 61.054248, 22.335144 });
		sLocations.put("Särkisalo", new double[] { 60.112858, 22.953392 });
		sLocations.put("Taipalsaari", new double[] { 61.1521338, 28.0739476 });
		sLocations.put("Taivalkoski", new double[] { 65.5750303, 28.2434186 });
		sLocations.put("Taivassalo", new double[] { 60.5616121, 21.6133239 });
		sLocations.put("Tammela", new double[] { 60.8090904, 23.7690017 });
		sLocations.put("Tammisaari", new double[] { 59.9744373, 23.4355071 });
		sLocations.put("Tampere", new double[] { 61.4981508, 23.7610254 });
		sLocations.put("Tarvasjoki", new double[] { 60.584008, 22.7376381 });
		sLocations.put("Temmes", new double[] { 64.666653, 25.599882 });
		sLocations.put("Tervo", new double[] { 62.9564709, 26.7604237 });
		sLocations.put("Tervola", new double[] { 66.0805024, 24.8109033 });
		sLocations.put("Teuva", new double[] { 62.4795347, 21.7391117 });
		sLocations.put("Tohmajärvi", new double[] { 62.2251709, 30.3353905 });
		sLocations.put("Toholampi", new double[] { 63.7716108, 24.2477979 });
		// Toijala's values, 61.165574 and 23.867244, lie close to those put for Akaa near the top,
		// 61.1677422 and 23.8673424. Index 0 differs by about 0.0022 and index 1 by about 0.0001.
		// Each name is still its own key, and a lookup under one never yields the other's array.
		sLocations.put("Toijala", new double[] { 61.165574, 23.867244 });
		sLocations.put("Toivakka", new double[] { 62.0980032, 26.0816538 });
		sLocations.put("Tornio", new double[] { 65.8444927, 24.1527255 });
		sLocations.put("Turku", new double[] { 60.4493248, 22.259231 });
		sLocations.put("Tuulos", new double[] { 61.1181161, 24.8343453 });
		sLocations.put("Tuupovaara", new double[] { 62.485739, 30.617244 });
		sLocations.put("Tuusniemi", new double[] { 62.8107587, 28.4912383 });
		sLocations.put("Tuusula", new double[] { 60.4004159, 25.0213065 });
		sLocations.put("Tyrnävä", new double[] { 64.76379, 25.652791 });
		sLocations.put("Töysä", new double[] { 62.627379, 23.81218 });
		sLocations.put("Ullava", new double[] { 63.7045083, 23.8971971 });
		sLocations.put("Ulvila", new double[] { 61.4301935, 21.8750009 });
		sLocations.put("Urjala", new double[] { 61.0803059, 23.548624 });
		sLocations.put("Utajärvi", new double[] { 64.7623927, 26.4205628 });
		sLocations.put("Utsjoki", new double[] { 69.9090465, 27.0285297 });
		sLocations.put("Uukuniemi", new double[] { 61.78839, 30.007463 });
		sLocations.put("Uurainen", new double[] { 62.4968876, 25.441799 });
		sLocations.put("Uusikaarlepyy", new double[] { 63.5217598, 22.5303558 });
		sLocations.put("Uusikaupunki", new double[] { 60.8002023, 21.4225421 });
		sLocations.put("Vaala", new double[] { 64.5598649, 26.8409083 });
		sLocations.put("Vaasa", new double[] { 63.0951412, 21.6165128 });
		sLocations.put("Vahto", new double[] { 60.6136474, 22.3110373 });
		sLocations.put("Valkeakoski", new double[] { 61.2649926, 24.0310372 });
		sLocations.put("Valkeala", new double[] { 60.9428269, 26.8008859 });
		sLocations.put("Valtimo", new double[] { 63.6784531, 28.8156155 });
		sLocations.put("Vammala", new double[] { 61.3444047, 22.9151332 });
		sLocations.put("Vampula", new double[] { 61.022001, 22.7039443 });
		sLocations.put("Vantaa", new double[] { 60.2933664, 25.0377329 });
		sLocations.put("Varkaus", new double[] { 62.3118817, 27.8778704 });
		sLocations.put("Varpaisjärvi", new double[] { 63.3591824, 27.7563601 });
		sLocations.put("Vehkalahti", new double[] { 60.573867, 27.141222 });
		sLocations.put("Vehmaa", new double[] { 60.6821429, 21.7052386 });
		sLocations.put("Vehmersalmi", new double[] { 62.760763, 28.029352 });
		sLocations.put("Velkua", new double[] { 60.4658914, 21.6646068 });
		sLocations.put("Vesanto", new double[] { 62.9303555, 26.4092923 });
		sLocations.put("Vesilahti", new double[] { 61.3095672, 23.6157667 });
		sLocations.put("Veteli", new double[] { 63.4799304, 23.7864237 });
		sLocations.put("Vieremä", new double[] { 63.7430862, 27.001454 });
		sLocations.put("Vihanti", new double[] { 64.4861127, 24.9917801 });
		sLocations.put("Vihti", new double[] { 60.4165735, 24.3256379 });
		sLocations.put("Viiala", new double[] { 61.210615, 23.767353 });
		sLocations.put("Viitasaari", new double[] { 63.0734203, 25.8597397 });
		sLocations.put("Viljakkala", new double[] { 61.701641, 23.263755 });
		sLocations.put("Vilppula", new double[] { 62.0211096, 24.509583 });
		sLocations.put("Vimpeli", new double[] { 63.1645566, 23.8282368 });
		sLocations.put("Virolahti", new double[] { 60.5828728, 27.7068983 });
		sLocations.put("Virrat", new double[] { 62.2409048, 23.7701706 });
		sLocations.put("Virtasalmi", new double[] { 62.132677, 27.459905 });
		sLocations.put("Vuolijoki", new double[] { 64.182387, 27.005195 });
		// Keys with å, ä and ö come at the end of their letter group, and names starting with Ä
		// come after Y. The listing therefore follows an order in which these letters rank after
		// z, not String.compareTo order. Sorting keySet in natural String order would move
		// entries: Vähäkyrö would come before Vårdö, because ä has a lower UTF-16 value than å.
		sLocations.put("Vårdö", new double[] { 60.242347, 20.373271 });
		sLocations.put("Vähäkyrö", new double[] { 63.056328, 22.105668 });
		sLocations.put("Värtsilä", new double[] { 62.201284, 30.609318 });
		sLocations.put("Västanfjärd", new double[] { 60.049964, 22.666434 });
		sLocations.put("Vöyri", new double[] { 63.129249, 22.254275 });
		sLocations.put("Vöyri-Maksamaa", new double[] { 63.216648, 22.066603 });
		// The key "Yli" is a complete entry of its own and also the leading part of "Yli-Ii",
		// "Ylihärmä", "Ylikiiminki" and others below. Because get compares whole strings, looking
		// up "Yli" returns only this line's array, 64.0547119 and 24.7213512, and never a
		// neighbour's.
		sLocations.put("Yli", new double[] { 64.0547119, 24.7213512 });
		sLocations.put("Yli-Ii", new double[] { 65.370999, 25.834464 });
		sLocations.put("Ylihärmä", new double[] { 63.145464, 22.794712 });
		sLocations.put("Ylikiiminki", new double[] { 65.028614, 26.1466701 });
		// 62.94 is as precise a double as any other value here. The number of written decimal
		// digits varies between entries and has no effect on lookup or on the stored type.
		sLocations.put("Ylistaro", new double[] { 62.94, 22.514088 });
		sLocations.put("Ylitornio", new double[] { 66.3192996, 23.6711053 });
		sLocations.put("Ylivieska", new double[] { 64.0721151, 24.5341779 });
		sLocations.put("Ylämaa", new double[] { 60.798317, 28.007347 });
		sLocations.put("Yläne", new double[] { 60.879623, 22.409253 });
		sLocations.put("Ylöjärvi", new double[] { 61.5495294, 23.5960504 });
		sLocations.put("Ypäjä", new double[] { 60.803713, 23.281913 });
		sLocations.put("Äetsä", new double[] { 61.293445, 22.704985 });
		sLocations.put("Ähtäri", new double[] { 62.550223, 24.069292 });
		// This is the last put of the initializer. When the block finishes, class initialization
		// is complete, and the JVM makes every entry put above visible to any thread that reads
		// sLocations afterwards. That guarantee covers only what was put here. Later changes made
		// through the map from several threads are not covered by it, since HashMap has no
		// synchronization of its own.
		sLocations.put("Äänekoski", new double[] { 62.6040125, 25.7266691 });
	}

	/**
	 * The private constructor means no Locations object can be created from outside, so the class
	 * is used only through the static sLocations field. The first reference to that field is what
	 * triggers the static block above.
	 */
	private Locations() {
    }
}
