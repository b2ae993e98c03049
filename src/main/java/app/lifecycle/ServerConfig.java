/*
 * Builds the app's server URLs and config file paths, and maps country codes to display names and
 * flag images. A static initializer seeds the host from MainConfig's last available domain and
 * fixes three file paths under the app's private files directory. The URL builders read the
 * mutable host each time they run and join it with fixed path segments or string resources. Codes
 * and a few category keys are upper-cased and sent through getCountryResId, which returns either a
 * name string or a flag image id; getCountryName and getFlagResId supply fallbacks when nothing
 * matches. Every member is static except getCountryCode, which is reached through the single
 * INSTANCE.
 */
package app.lifecycle;

import android.content.Context;

import java.io.File;

import app.intents.ConfigBase;
import app.ads.prefs.MainConfig;
import app.account.tasks.UserAccount;
import app.text.StringHelper;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

import calbevex.free.unblock.proxy.vpn.base.CalbeVex;

import wifisecurity.ufovpn.android.R;

/**
 * Loading the class runs the static block at the bottom, which reads the CalbeVex app context and
 * MainConfig's stored domain, so both must be usable before any member here is first touched.
 */
public final class ServerConfig extends ConfigBase {
    /**
     * Static initializers run in textual order, so this is created before host and the paths are
     * set; the empty constructor reads none of them, so the order does not matter for it.
     */
    public static final ServerConfig INSTANCE = new ServerConfig();
    /**
     * Base host for every https URL built here. It is not final: it starts as MainConfig's last
     * available domain, and any later assignment is seen by the next URL call, while strings built
     * earlier keep the old host.
     */
    @NotNull
    public static String host;
    /**
     * Absolute path of the "config" file in the app's files directory, fixed once at class load;
     * configNewPath and smartConfigPath follow the same pattern and differ only in the last name
     * segment.
     */
    @NotNull
    public static final String configPath;
    @NotNull
    public static final String configNewPath;
    @NotNull
    public static final String smartConfigPath;

    public static String apiUrl(String url) {
        return StringHelper.newBuilderOf("https://").append(host).append("/api/").append(url).toString();
    }

    @NotNull
    public static String buildServerUrl(@NotNull String serverIP, @NotNull String urlPath) {
        if (serverIP != null) {
            return "http://" + serverIP + "/" + urlPath;
        }
        Intrinsics.checkNotNullParameter(null, "serverIP");
        throw null;
    }

    /**
     * Reads host once into a local so the two checks and the returned value all use the same
     * string. The cloudfront.net test passes ignoreCase false, so it is case-sensitive. Example: a
     * host H that is neither an IP nor a CloudFront name gives "upload.H".
     */
    public static String getUploadHost() {
        String host2 = host;
        // Direct IPs and CloudFront hosts are used as they are; other hosts get an "upload." prefix
        return (!StringsKt.contains(host2, "cloudfront.net", false) && !UserAccount.INSTANCE.isIpAddress(host2)) ? StringHelper.concatStrings("upload.", host2) : host2;
    }

    @NotNull
    public static String getFeedbackUrl() {
        return getInfoBaseUrl() + "record/" + CalbeVex.getAppContext().getString(R.string.feedback_url);
    }

    /**
     * Matching uses an upper-cased copy, but on a miss the original argument comes back untouched:
     * "us" becomes the localized string for R.string.america, while an unknown "xx" is returned as
     * "xx", not "XX". Category keys such as "smart" also resolve here, to their label strings. A
     * null code throws through checkNotNullParameter.
     */
    @NotNull
    public static String getCountryName(@NotNull Context context, @NotNull String countryCode) {
        if (countryCode != null) {
            String upperCountryCode = countryCode.toUpperCase();
            Intrinsics.checkExpressionValueIsNotNull(upperCountryCode, "(this as java.lang.String).toUpperCase()");
            // Passing true selects the name string table rather than the flag images.
            int id = getCountryResId(upperCountryCode, true);
            if (id != -1) {
                countryCode = context.getString(id);
                Intrinsics.checkExpressionValueIsNotNull(countryCode, "context.getString(id)");
            }
            return countryCode;
        } else {
            Intrinsics.checkNotNullParameter(null, "countryCode");
            throw null;
        }
    }

    @NotNull
    public static String getReportDelayUrl() {
        return StringHelper.newBuilderOf("https://").append(getUploadHost()).append("/report/ss_delay/").toString();
    }

    /**
     * Never returns -1: any code without a flag entry, including "TW", which has only a name
     * entry, maps to ic_flag_default. Lower-case input works because the code is upper-cased
     * before the lookup; a null code throws like the other checked parameters.
     */
    public static int getFlagResId(@NotNull String countryCode) {
        if (countryCode != null) {
            String upperCountryCode = countryCode.toUpperCase();
            Intrinsics.checkExpressionValueIsNotNull(upperCountryCode, "(this as java.lang.String).toUpperCase()");
            int resId = getCountryResId(upperCountryCode, false);
            if (resId == -1) {
                return R.mipmap.ic_flag_default;
            }
            return resId;
        }
        Intrinsics.checkNotNullParameter(null, "countryCode");
        throw null;
    }

    public static String getInfoBaseUrl() {
        return StringHelper.appendTwoAndBuild(StringHelper.newBuilderOf("https://"), host, "/info/");
    }

    /**
     * Reads the like_facebook string through the app context, so the text follows the app's
     * current resource configuration; the Intrinsics call only asserts that getString gave a
     * non-null value.
     */
    @NotNull
    public static String getFacebookLikeText() {
        String string = CalbeVex.getAppContext().getString(R.string.like_facebook);
        Intrinsics.checkExpressionValueIsNotNull(string, "CalbeVex.context.getString(R.string.like_facebook)");
        return string;
    }

    /**
     * The path after "/api/" comes from the token_login_url string resource rather than a
     * constant, so the endpoint changes with that resource; loginUrl returns exactly this value.
     */
    @NotNull
    public static String getTokenLoginUrl() {
        String string = CalbeVex.getAppContext().getString(R.string.token_login_url);
        Intrinsics.checkExpressionValueIsNotNull(string, "CalbeVex.context.getString(R.string.token_login_url)");
        return apiUrl(string);
    }

    /**
     * Same result as getTokenLoginUrl, recomputed on each call with the current host.
     */
    public static String loginUrl() {
        return getTokenLoginUrl();
    }

    /**
     * Same as apiUrl, with the same rule that url is appended after "/api/" as given.
     */
    public static String buildUrl(String url) {
        return apiUrl(url);
    }

    public static ServerConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The only instance method, so it is reached through INSTANCE. It returns the country code
     * UserAccount holds for the IP without upper-casing it; pass the value to getCountryName or
     * getFlagResId to get display resources.
     */
    public final String getCountryCode() {
        return UserAccount.INSTANCE.getIpCountryCode();
    }

    // Returns the name string id (isName) or the flag mipmap id for an upper-case code, or -1 if unknown
    public static int getCountryResId(String code, boolean isName) {
        // The match is case-sensitive and expects upper case; both callers in this class
        // upper-case first. A null code throws at hashCode. The switch picks a case by the
        // string's hashCode and then confirms it with equals, so a string that only shares the
        // hash cannot match: "AD" hashes to 65*31+68 = 2083 and "MX" to 77*31+88 = 2475, which are
        // their case labels. resId to resId4 are only temporaries for the first few branches.
        int resId;
        int resId2;
        int resId3;
        int resId4;
        String str = code;
        switch (str.hashCode()) {
            // The long key "MEXICO" and the code "MX" further down both resolve to the same mexico
            // string and flag.
            case -2024105803:
                if (str.equals("MEXICO")) {
                    return isName ? R.string.mexico : R.mipmap.ic_mexico;
                }
                break;
            // Each matched entry returns at once; a hash hit whose equals check fails breaks out
            // to the shared -1 at the end.
            case 2083:
                if (str.equals("AD")) {
                    if (isName) {
                        resId = R.string.andorra;
                    } else {
                        resId = R.mipmap.ic_andorra;
                    }
                    return resId;
                }
                break;
            case 2084:
                if (str.equals("AE")) {
                    if (isName) {
                        resId2 = R.string.united_arab_emirates;
                    } else {
                        resId2 = R.mipmap.ic_united_arab_emirates;
                    }
                    return resId2;
                }
                break;
            case 2091:
                if (str.equals("AL")) {
                    if (isName) {
                        resId3 = R.string.albania;
                    } else {
                        resId3 = R.mipmap.ic_albania;
                    }
                    return resId3;
                }
                break;
            case 2092:
                if (str.equals("AM")) {
                    if (isName) {
                        resId4 = R.string.armenia;
                    } else {
                        resId4 = R.mipmap.ic_armenia;
                    }
                    return resId4;
                }
                break;
            case 2097:
                if (str.equals("AR")) {
                    return isName ? R.string.argentina : R.mipmap.ic_argentina;
                }
                break;
            case 2099:
                if (str.equals("AT")) {
                    return isName ? R.string.austria : R.mipmap.ic_austria;
                }
                break;
            case 2100:
                if (str.equals("AU")) {
                    return isName ? R.string.australia : R.mipmap.ic_australia;
                }
                break;
            case 2102:
                if (str.equals("AW")) {
                    return isName ? R.string.aruba : R.mipmap.ic_aruba;
                }
                break;
            case 2111:
                if (str.equals("BA")) {
                    return isName ? R.string.bosnia : R.mipmap.ic_bosnia;
                }
                break;
            case 2114:
                if (str.equals("BD")) {
                    return isName ? R.string.bangladesh : R.mipmap.ic_bangladesh;
                }
                break;
            case 2115:
                if (str.equals("BE")) {
                    return isName ? R.string.belgium : R.mipmap.ic_belgium;
                }
                break;
            case 2117:
                if (str.equals("BG")) {
                    return isName ? R.string.bulgaria : R.mipmap.ic_bulgaria;
                }
                break;
            case 2124:
                if (str.equals("BN")) {
                    return isName ? R.string.brunei : R.mipmap.ic_brunei;
                }
                break;
            case 2128:
                if (str.equals("BR")) {
                    return isName ? R.string.brazil : R.mipmap.ic_brazil;
                }
                break;
            case 2129:
                if (str.equals("BS")) {
                    return isName ? R.string.bahamas : R.mipmap.ic_bahamas;
                }
                break;
            case 2130:
                if (str.equals("BT")) {
                    return isName ? R.string.bhutan : R.mipmap.ic_bhutan;
                }
                break;
            case 2135:
                if (str.equals("BY")) {
                    return isName ? R.string.belarus : R.mipmap.ic_belarus;
                }
                break;
            case 2142:
                if (str.equals("CA")) {
                    return isName ? R.string.canada : R.mipmap.ic_canada;
                }
                break;
            case 2149:
                if (str.equals("CH")) {
                    return isName ? R.string.switzerland : R.mipmap.ic_switzerland;
                }
                break;
            case 2153:
                if (str.equals("CL")) {
                    return isName ? R.string.chile : R.mipmap.ic_chile;
                }
                break;
            case 2155:
                if (str.equals("CN")) {
                    return isName ? R.string.china : R.mipmap.ic_china;
                }
                break;
            case 2156:
                if (str.equals("CO")) {
                    return isName ? R.string.columbia : R.mipmap.ic_columbia;
                }
                break;
            case 2159:
                if (str.equals("CR")) {
                    return isName ? R.string.costarica : R.mipmap.ic_costarica;
                }
                break;
            case 2166:
                if (str.equals("CY")) {
                    return isName ? R.string.cyprus : R.mipmap.ic_cyprus;
                }
                break;
            case 2167:
                if (str.equals("CZ")) {
                    return isName ? R.string.czechrepublic : R.mipmap.ic_czech_republic;
                }
                break;
            case 2177:
                if (str.equals("DE")) {
                    return isName ? R.string.germany : R.mipmap.ic_germany;
                }
                break;
            case 2183:
                if (str.equals("DK")) {
                    return isName ? R.string.denmark : R.mipmap.ic_denmark;
                }
                break;
            case 2198:
                if (str.equals("DZ")) {
                    return isName ? R.string.algeria : R.mipmap.ic_algeria;
                }
                break;
            case 2206:
                if (str.equals("EC")) {
                    return isName ? R.string.ecuador : R.mipmap.ic_ecuador;
                }
                break;
            case 2208:
                if (str.equals("EE")) {
                    return isName ? R.string.estonia : R.mipmap.ic_estonia;
                }
                break;
            case 2210:
                if (str.equals("EG")) {
                    return isName ? R.string.egypt : R.mipmap.ic_egypt;
                }
                break;
            case 2222:
                if (str.equals("ES")) {
                    return isName ? R.string.spain : R.mipmap.ic_spain;
                }
                break;
            case 2243:
                if (str.equals("FI")) {
                    return isName ? R.string.finland : R.mipmap.ic_finland;
                }
                break;
            case 2252:
                if (str.equals("FR")) {
                    return isName ? R.string.france : R.mipmap.ic_france;
                }
                break;
            // GB uses resources named britain and ic_uk rather than names built from the code, so
            // a search for the code itself will not find them.
            case 2267:
                if (str.equals("GB")) {
                    return isName ? R.string.britain : R.mipmap.ic_uk;
                }
                break;
            case 2270:
                if (str.equals("GE")) {
                    return isName ? R.string.georgia : R.mipmap.ic_georgia;
                }
                break;
            case 2283:
                if (str.equals("GR")) {
                    return isName ? R.string.greece : R.mipmap.ic_greece;
                }
                break;
            case 2285:
                if (str.equals("GT")) {
                    return isName ? R.string.guatemala : R.mipmap.ic_guatemala;
                }
                break;
            case 2307:
                if (str.equals("HK")) {
                    return isName ? R.string.hongkong : R.mipmap.ic_hongkong;
                }
                break;
            case 2314:
                if (str.equals("HR")) {
                    return isName ? R.string.croatia : R.mipmap.ic_croatia;
                }
                break;
            case 2317:
                if (str.equals("HU")) {
                    return isName ? R.string.hungary : R.mipmap.ic_hungary;
                }
                break;
            case 2331:
                if (str.equals("ID")) {
                    return isName ? R.string.indonesia : R.mipmap.ic_indonesia;
                }
                break;
            case 2332:
                if (str.equals("IE")) {
                    return isName ? R.string.ireland : R.mipmap.ic_ireland;
                }
                break;
            case 2339:
                if (str.equals("IL")) {
                    return isName ? R.string.israel : R.mipmap.ic_israel;
                }
                break;
            case 2340:
                if (str.equals("IM")) {
                    return isName ? R.string.isleofman : R.mipmap.ic_isleofman;
                }
                break;
            case 2341:
                if (str.equals("IN")) {
                    return isName ? R.string.india : R.mipmap.ic_india;
                }
                break;
            case 2346:
                if (str.equals("IS")) {
                    return isName ? R.string.iceland : R.mipmap.ic_iceland;
                }
                break;
            case 2347:
                if (str.equals("IT")) {
                    return isName ? R.string.italy : R.mipmap.ic_italy;
                }
                break;
            case 2363:
                if (str.equals("JE")) {
                    return isName ? R.string.jersey : R.mipmap.ic_jersey;
                }
                break;
            case 2374:
                if (str.equals("JP")) {
                    return isName ? R.string.japan : R.mipmap.ic_japan;
                }
                break;
            case 2394:
                if (str.equals("KE")) {
                    return isName ? R.string.kenya : R.mipmap.ic_kenya;
                }
                break;
            case 2396:
                if (str.equals("KG")) {
                    return isName ? R.string.kyrgyzstan : R.mipmap.ic_kyrgyzstan;
                }
                break;
            case 2397:
                if (str.equals("KH")) {
                    return isName ? R.string.cambodia : R.mipmap.ic_cambodia;
                }
                break;
            // KR uses south_korea for the name but ic_korea for the flag, so the two resource
            // names differ.
            case 2407:
                if (str.equals("KR")) {
                    return isName ? R.string.south_korea : R.mipmap.ic_korea;
                }
                break;
            case 2415:
                if (str.equals("KZ")) {
                    return isName ? R.string.kazakhstan : R.mipmap.ic_kazakhstan;
                }
                break;
            case 2421:
                if (str.equals("LA")) {
                    return isName ? R.string.laos : R.mipmap.ic_laos;
                }
                break;
            case 2429:
                if (str.equals("LI")) {
                    return isName ? R.string.liechtenstein : R.mipmap.ic_liechtenstein;
                }
                break;
            case 2431:
                if (str.equals("LK")) {
                    return isName ? R.string.sri_lanka : R.mipmap.ic_sri_lanka;
                }
                break;
            case 2440:
                if (str.equals("LT")) {
                    return isName ? R.string.lithuania : R.mipmap.ic_lithuania;
                }
                break;
            case 2441:
                if (str.equals("LU")) {
                    return isName ? R.string.luxembourg : R.mipmap.ic_luxembourg;
                }
                break;
            case 2442:
                if (str.equals("LV")) {
                    return isName ? R.string.latvia : R.mipmap.ic_latvia;
                }
                break;
            case 2454:
                if (str.equals("MC")) {
                    return isName ? R.string.monaco : R.mipmap.ic_monaco;
                }
                break;
            case 2455:
                if (str.equals("MD")) {
                    return isName ? R.string.moldova : R.mipmap.ic_moldova;
                }
                break;
            case 2456:
                if (str.equals("ME")) {
                    return isName ? R.string.montenegro : R.mipmap.ic_montenegro;
                }
                break;
            case 2462:
                if (str.equals("MK")) {
                    return isName ? R.string.macedonia : R.mipmap.ic_macedonia;
                }
                break;
            case 2464:
                if (str.equals("MM")) {
                    return isName ? R.string.myanmar : R.mipmap.ic_myanmar;
                }
                break;
            case 2465:
                if (str.equals("MN")) {
                    return isName ? R.string.mongolia : R.mipmap.ic_mongolia;
                }
                break;
            case 2466:
                if (str.equals("MO")) {
                    return isName ? R.string.macao : R.mipmap.ic_macao;
                }
                break;
            case 2471:
                if (str.equals("MT")) {
                    return isName ? R.string.malta : R.mipmap.ic_malta;
                }
                break;
            case 2475:
                if (str.equals("MX")) {
                    return isName ? R.string.mexico : R.mipmap.ic_mexico;
                }
                break;
            case 2476:
                if (str.equals("MY")) {
                    return isName ? R.string.malaysia : R.mipmap.ic_malaysia;
                }
                break;
            case 2494:
                if (str.equals("NL")) {
                    return isName ? R.string.netherlands : R.mipmap.ic_netherlands;
                }
                break;
            case 2497:
                if (str.equals("NO")) {
                    return isName ? R.string.norway : R.mipmap.ic_norway;
                }
                break;
            case 2498:
                if (str.equals("NP")) {
                    return isName ? R.string.nepal : R.mipmap.ic_nepal;
                }
                break;
            case 2508:
                if (str.equals("NZ")) {
                    return isName ? R.string.newzealand : R.mipmap.ic_new_zealand;
                }
                break;
            case 2545:
                if (str.equals("PA")) {
                    return isName ? R.string.panama : R.mipmap.ic_panama;
                }
                break;
            case 2549:
                if (str.equals("PE")) {
                    return isName ? R.string.peru : R.mipmap.ic_peru;
                }
                break;
            case 2552:
                if (str.equals("PH")) {
                    return isName ? R.string.philippines : R.mipmap.ic_philippines;
                }
                break;
            case 2555:
                if (str.equals("PK")) {
                    return isName ? R.string.pakistan : R.mipmap.ic_pakistan;
                }
                break;
            case 2556:
                if (str.equals("PL")) {
                    return isName ? R.string.poland : R.mipmap.ic_poland;
                }
                break;
            case 2564:
                if (str.equals("PT")) {
                    return isName ? R.string.portugal : R.mipmap.ic_portugal;
                }
                break;
            case 2621:
                if (str.equals("RO")) {
                    return isName ? R.string.romania : R.mipmap.ic_romania;
                }
                break;
            case 2625:
                if (str.equals("RS")) {
                    return isName ? R.string.serbia : R.mipmap.ic_serbia;
                }
                break;
            case 2627:
                if (str.equals("RU")) {
                    return isName ? R.string.russia : R.mipmap.ic_russia;
                }
                break;
            case 2642:
                if (str.equals("SE")) {
                    return isName ? R.string.sweden : R.mipmap.ic_sweden;
                }
                break;
            case 2644:
                if (str.equals("SG")) {
                    return isName ? R.string.singapore : R.mipmap.ic_singapore;
                }
                break;
            case 2646:
                if (str.equals("SI")) {
                    return isName ? R.string.slovenia : R.mipmap.ic_slovenia;
                }
                break;
            case 2648:
                if (str.equals("SK")) {
                    return isName ? R.string.slovakia : R.mipmap.ic_slovakia;
                }
                break;
            case 2676:
                if (str.equals("TH")) {
                    return isName ? R.string.thailand : R.mipmap.ic_thailand;
                }
                break;
            case 2686:
                if (str.equals("TR")) {
                    return isName ? R.string.turkey : R.mipmap.ic_turkey;
                }
                break;
            // Only the name lookup matches here; with isName false the case breaks and the method
            // returns -1, which getFlagResId turns into the default flag.
            case 2691:
                if (str.equals("TW") && isName) {
                    return R.string.taiwan;
                }
                break;
            case 2700:
                if (str.equals("UA")) {
                    return isName ? R.string.ukraine : R.mipmap.ic_ukraine;
                }
                break;
            case 2718:
                if (str.equals("US")) {
                    return isName ? R.string.america : R.mipmap.ic_america;
                }
                break;
            case 2724:
                if (str.equals("UY")) {
                    return isName ? R.string.uruguay : R.mipmap.ic_uruguay;
                }
                break;
            case 2725:
                if (str.equals("UZ")) {
                    return isName ? R.string.uzbekistan : R.mipmap.ic_uzbekistan;
                }
                break;
            case 2735:
                if (str.equals("VE")) {
                    return isName ? R.string.venezuela : R.mipmap.ic_venezuela;
                }
                break;
            case 2744:
                if (str.equals("VN")) {
                    return isName ? R.string.vietnam : R.mipmap.ic_vietnam;
                }
                break;
            case 2855:
                if (str.equals("ZA")) {
                    return isName ? R.string.south_africa : R.mipmap.ic_south_africa;
                }
                break;
            // FREE, GAME, MUSIC and SMART are category keys rather than country codes; they map to
            // their own label and icon resources, and getCountryName and getFlagResId treat them
            // like countries.
            case 2166380:
                if (str.equals("FREE")) {
                    return isName ? R.string.free_server : R.mipmap.ic_free_server;
                }
                break;
            case 2180082:
                if (str.equals("GAME")) {
                    return isName ? R.string.game : R.mipmap.icon_game;
                }
                break;
            case 73725445:
                if (str.equals("MUSIC")) {
                    return isName ? R.string.multimedia : R.mipmap.icon_video_music;
                }
                break;
            case 79011241:
                if (str.equals("SMART")) {
                    return isName ? R.string.smart_location : R.mipmap.ic_smart_server;
                }
                break;
        }
        // Reached for every code not listed above and for "TW" when a flag is requested;
        // getCountryName and getFlagResId check for this value.
        return -1;
    }

    static {
        MainConfig instance = MainConfig.INSTANCE;
        // host is seeded once at class load; nothing in this class assigns it again, so a
        // different domain takes effect only if other code writes the field.
        host = MainConfig.getInstance().getLastAvailableDomain();
        // Each path is the absolute files directory plus a fixed name: files directory F gives
        // "F/config". The Intrinsics check asserts that getFilesDir did not return null before the
        // path is read.
        StringBuilder sb = new StringBuilder();
        File filesDir = CalbeVex.getAppContext().getFilesDir();
        Intrinsics.checkExpressionValueIsNotNull(filesDir, "CalbeVex.context.filesDir");
        sb.append(filesDir.getAbsolutePath());
        sb.append("/config");
        configPath = sb.toString();
        // Same pattern with the name "configNew", so this path sits beside configPath in the same
        // directory.
        StringBuilder sb2 = new StringBuilder();
        File filesDir2 = CalbeVex.getAppContext().getFilesDir();
        Intrinsics.checkExpressionValueIsNotNull(filesDir2, "CalbeVex.context.filesDir");
        sb2.append(filesDir2.getAbsolutePath());
        sb2.append("/configNew");
        configNewPath = sb2.toString();
        File filesDir3 = CalbeVex.getAppContext().getFilesDir();
        Intrinsics.checkExpressionValueIsNotNull(filesDir3, "CalbeVex.context.filesDir");
        filesDir3.getAbsolutePath();
        // The third path, "configSmart", is built the same way and is assigned last, completing
        // the static state the URL and path getters depend on.
        StringBuilder sb3 = new StringBuilder();
        File filesDir4 = CalbeVex.getAppContext().getFilesDir();
        Intrinsics.checkExpressionValueIsNotNull(filesDir4, "CalbeVex.context.filesDir");
        sb3.append(filesDir4.getAbsolutePath());
        sb3.append("/configSmart");
        smartConfigPath = sb3.toString();
    }

    /**
     * Private and empty, so INSTANCE at the top is the only object of this class.
     */
    private ServerConfig() {
    }
}
