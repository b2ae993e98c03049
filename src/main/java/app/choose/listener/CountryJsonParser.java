/*
 * Turns a server-list JSON string into country entries, each holding its cities, and drops entries
 * that the free or limit mode hides. parseCountries reads the array named by type and takes one of
 * two paths. For special lists, each key of an object is a category that becomes one special
 * country. Otherwise the array is read as a plain list of countries. Both paths build cities with
 * parseCity and filter them one at a time with shouldSkipTag, then filter each finished country
 * with shouldSkipTags and a check that it kept at least one city. Parse errors leave as an
 * unchecked rethrow of JSONException.
 */
package app.choose.listener;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.lifecycle.ServerConfig;
import calbevex.free.unblock.proxy.vpn.base.CalbeVex;
import calbevex.free.unblock.proxy.vpn.location.item.ContinentMode;

/**
 * Holds only static helpers; no state is kept between calls.
 */
public abstract class CountryJsonParser {

  /**
   * Copies one city object into a CityMode. optString gives an empty string for a missing key, so
   * each text field is set even when it is absent. The ip list and the tag are set only when their
   * arrays exist, so a city without a tags array keeps whatever tag CityMode starts with.
   */
  public static final ContinentMode.CountryMode.CityMode parseCity(JSONObject cityObject) {
    ContinentMode.CountryMode.CityMode city = new ContinentMode.CountryMode.CityMode();
    JSONArray ipArrays = cityObject.optJSONArray("ip");
    JSONArray tagsArrays = cityObject.optJSONArray("tags");

    String uuid = cityObject.optString("uuid");
    Intrinsics.checkExpressionValueIsNotNull(uuid, "cityObject.optString(\"uuid\")");
    city.setUuid(uuid);
    
    String cityName = cityObject.optString("name");
    Intrinsics.checkExpressionValueIsNotNull(cityName, "cityObject.optString(\"name\")");
    city.setCityName(cityName);
    
    String actionName = cityObject.optString("origin_name");
    Intrinsics.checkExpressionValueIsNotNull(actionName, "cityObject.optString(\"origin_name\")");
    city.setActionName(actionName);
    
    String preIcon = cityObject.optString("pre_img");
    Intrinsics.checkExpressionValueIsNotNull(preIcon, "cityObject.optString(\"pre_img\")");
    city.setPreIconUrl(preIcon);
    
    String postIcon = cityObject.optString("post_img");
    Intrinsics.checkExpressionValueIsNotNull(postIcon, "cityObject.optString(\"post_img\")");
    city.setPostIconUrl(postIcon);

    if (ipArrays != null) {
      ArrayList<String> ipList = new ArrayList<>();
      int ipLength = ipArrays.length();
      for (int ipIndex = 0; ipIndex < ipLength; ipIndex++) {
        String ip = ipArrays.optString(ipIndex);
        ipList.add(ip);
      }
      city.setIpList(ipList);
    }

    if (tagsArrays != null) {
      ArrayList<String> tags = new ArrayList<>();
      int tagLength = tagsArrays.length();
      for (int tagIndex = 0; tagIndex < tagLength; tagIndex++) {
        String tag = tagsArrays.optString(tagIndex);
        tags.add(tag);
      }
      // A city with exactly one tag uses it, otherwise it counts as premium.
      String real = "premium";
      // For example, tags ["free"] give "free", while [] or ["free","limit"] give "premium".
      if (tags.size() == 1) {
        Object tag = tags.get(0);
        Intrinsics.checkExpressionValueIsNotNull(tag, "tags[0]");
        real = (String) tag;
      }
      city.setTag(real);
    }
    return city;
  }


  /**
   * Decides whether one city is hidden. With both flags off nothing is hidden. With either flag
   * on, an empty tag is hidden, and so is "free" under freeVPn or "limit" under limitVPN. Example
   * with limitVPN true and freeVPn false: "limit" and "" are hidden, while "free" and "premium"
   * are kept.
   */
  public static final boolean shouldSkipTag(boolean limitVPN, boolean freeVPn, String tag) {
    if (!limitVPN && !freeVPn) {
      return false;
    }
    boolean isEmptyTag = tag.length() == 0;
    if (isEmptyTag) {
      return true;
    }
    return (freeVPn && Intrinsics.areEqual(tag, "free")) || (limitVPN && Intrinsics.areEqual(tag, "limit"));
  }

  /**
   * Decides whether a whole country is hidden by its tag list. A null list always hides it.
   * Otherwise the country is hidden only by a list of exactly one "limit" under limitVPN or
   * exactly one "free" under freeVPn, so ["free","vip"] is kept even under freeVPn.
   */
  public static final boolean shouldSkipTags(boolean limitVPN, boolean freeVPn, ArrayList<String> tags) {
    if (tags == null) {
      return true;
    }
    if (limitVPN && tags.size() == 1 && Intrinsics.areEqual(tags.get(0), "limit")) {
      return true;
    } else {
      return freeVPn && tags.size() == 1 && Intrinsics.areEqual(tags.get(0), "free");
    }
  }

  /**
   * Parses the countries listed under {@code type}; special lists are grouped by category name.
   */
  @NotNull
  public static final ArrayList<ContinentMode.CountryMode> parseCountries(
      @NotNull String type,
      @NotNull String jsonStr, boolean limitVPN, boolean freeVPN) {
    // Any JSONException from parsing or from get below reaches the catch and leaves through
    // sneakyThrow, so callers get it without a throws clause.
    try {
      // A null jsonStr fails here on the not-null parameter check, before any parsing.
      if (jsonStr == null) {
        Intrinsics.checkNotNullParameter(null, "jsonStr");
        throw null;
      }
      JSONObject json = new JSONObject(jsonStr);
      JSONArray countries;
      // Both special list types share the category layout; any other type is read as a plain
      // country array.
      if (Intrinsics.areEqual(type, "special") || Intrinsics.areEqual(type, "special_incentive")) {
        countries = json.optJSONArray(type);

        // A missing or non-array value for type gives an empty list rather than an error.
        if (countries == null) {
          return new ArrayList<>();
        } else {
          ArrayList<ContinentMode.CountryMode> countryModes = new ArrayList<>();
          int length = countries.length();

          for (int index = 0; index < length; index++) {
            // The loop bound keeps get within range; items that are not objects are skipped.
            Object objData = countries.get(index);
            JSONObject dataJson = objData instanceof JSONObject ? (JSONObject) objData : null;
            if (dataJson == null) {
              continue;
            }

            // Each key of the object names a category; names() is null when the object has no
            // keys.
            JSONArray jsonNames = dataJson.names();
            if (jsonNames == null) {
              continue;
            }

            int namesLength = jsonNames.length();
            for (int n = 0; n < namesLength; n++) {
              String cityArrayTag
                  = jsonNames.optString(n);
              Intrinsics.checkExpressionValueIsNotNull(cityArrayTag, "name");

              JSONArray countriesArray
                  = dataJson.optJSONArray(cityArrayTag);
              // Every key must map to an array. If one does not, this check throws
              // IllegalStateException, which is not caught here and ends the whole parse.
              Intrinsics.checkExpressionValueIsNotNull(countriesArray, "json.optJSONArray(name)");

              // One special country is built per category key, and it gathers the cities of every
              // entry under that key.
              ContinentMode.CountryMode countryMode = new ContinentMode.CountryMode();
              countryMode.setSpecial(true);

              ArrayList<ContinentMode.CountryMode.CityMode> citiesMode = new ArrayList<>();

              int length1 = countriesArray.length();

              for (int i = 0; i < length1; i++) {
                JSONObject cityJson = countriesArray.optJSONObject(i);
                if (cityJson == null) {
                  continue;
                }

                // Entries without a cities array add neither cities nor tags.
                JSONArray citiesArray = cityJson.optJSONArray("cities");
                if (citiesArray != null) {
                  Locale locale = Locale.ENGLISH;
                  Intrinsics.checkExpressionValueIsNotNull(locale, "Locale.ENGLISH");
                  // Locale.ENGLISH keeps the lowercasing the same whatever the device language is.
                  String cityTagLowerCase = cityArrayTag.toLowerCase(locale);
                  Intrinsics.checkExpressionValueIsNotNull(cityTagLowerCase, "(this as java.lang.String).toLowerCase(locale)");

                  // The key is matched case-insensitively: "Game" becomes code GAME and "VIDEO"
                  // becomes MUSIC. Any other key, including one that only shares a hash, is kept
                  // as written. The code is set again for each entry, but it depends only on the
                  // key.
                  switch (cityTagLowerCase.hashCode()) {
                    case 3165170:
                      if (cityTagLowerCase.equals("game")) {
                        countryMode.setCountryCode("GAME");
                      } else {
                        countryMode.setCountryCode(cityArrayTag);
                      }
                      break;
                    case 112202875:
                      if (cityTagLowerCase.equals("video")) {
                        countryMode.setCountryCode("MUSIC");
                      } else {
                        countryMode.setCountryCode(cityArrayTag);
                      }
                      break;
                    default:
                      countryMode.setCountryCode(cityArrayTag);
                      break;
                  }
                  // The display name is looked up from the resulting code with the application
                  // context.
                  String countryName = ServerConfig.INSTANCE.getCountryName(
                      CalbeVex.getAppContext(), countryMode.getCountryCode());
                  countryMode.setCountryName(countryName);
                  String cityName = cityJson.optString("name");
                  JSONArray tagsArrays1 = cityJson.optJSONArray("tags");
                  String countryCode = cityJson.optString("country_code");
                  int cityLength = citiesArray.length();
                  for (int i1 = 0; i1 < cityLength; i1++) {
                    JSONObject cityObject = citiesArray.optJSONObject(i1);
                    if (cityObject != null) {
                      ContinentMode.CountryMode.CityMode cityMode = parseCity(cityObject);
                      if (!shouldSkipTag(limitVPN, freeVPN, cityMode.getTag())) {
                        // For special cities the name fields swap roles: the city's own name
                        // becomes its country name, and the entry's "name" becomes its city name.
                        // Code and type also come from the entry.
                        cityMode.setCountryName(cityMode.getCityName());
                        Intrinsics.checkExpressionValueIsNotNull(cityName, "specialName");
                        cityMode.setCityName(cityName);
                        cityMode.setBelongType(type);
                        cityMode.setSpecial(true);
                        Intrinsics.checkExpressionValueIsNotNull(countryCode, "countryCode");
                        cityMode.setCountryCode(countryCode);
                        citiesMode.add(cityMode);
                      }
                    }
                  }

                  // Entry tags accumulate on the category: the first entry with tags sets the list
                  // and later ones append to it. remove drops only the first match, so
                  // ["limit","limit"] under limitVPN leaves ["limit"], which shouldSkipTags then
                  // rejects.
                  if (tagsArrays1 != null) {
                    ArrayList<String> tags = new ArrayList<>();
                    int tagLength1 = tagsArrays1.length();
                    for (int tagIndex = 0; tagIndex < tagLength1; tagIndex++) {
                      String tag = tagsArrays1.optString(tagIndex);
                      tags.add(tag);
                    }
                    if (limitVPN) {
                      tags.remove("limit");
                    }
                    if (freeVPN) {
                      tags.remove("free");
                    }
                    if (countryMode.getTags() == null) {
                      countryMode.setTags(tags);
                    } else {
                      ArrayList<String> tags1 = countryMode.getTags();
                      if (tags1 == null) {
                        Intrinsics.throwNpe();
                        throw null;
                      }
                      tags1.addAll(tags);
                    }
                  }
                }
              }
              countryMode.setCityList(citiesMode);

              List<ContinentMode.CountryMode.CityMode> cityList = countryMode.getCityList();
              boolean cityListEmpty = cityList != null ? cityList.isEmpty() : true;
              // The category is kept only when its merged tags pass shouldSkipTags and at least
              // one city survived. Special countries get no belong type here; only their cities
              // carry it.
              if (!shouldSkipTags(limitVPN, freeVPN, countryMode.getTags()) && !cityListEmpty) {
                countryModes.add(countryMode);
              }
            }
          }
          return countryModes;
        }
      } else {
        countries = json.optJSONArray(type);
        if (countries == null) {
          return new ArrayList<>();
        } else {
          ArrayList<ContinentMode.CountryMode> countryModes = new ArrayList<>();

          int countryLength = countries.length();

          for (int index = 0; index < countryLength; index++) {
            JSONObject countryJson = countries.optJSONObject(index);

            if (countryJson == null) {
              continue;
            }

            ContinentMode.CountryMode countryMode = new ContinentMode.CountryMode();
            countryMode.setBelongType(type);

            // optString returns an empty string for a missing key, so the later not-null checks
            // pass.
            String countryCode = countryJson.optString("country_code");
            String countryName = countryJson.optString("name");
            String preIcon = countryJson.optString("pre_img");
            String postIcon = countryJson.optString("post_img");

            JSONArray tagsArrays = countryJson.optJSONArray("tags");
            JSONArray cityListArray = countryJson.optJSONArray("cities");

            // A country without a cities array is dropped before any of its fields are set.
            if (cityListArray == null) {
              continue;
            }

            ArrayList<ContinentMode.CountryMode.CityMode> cityList = new ArrayList<>();
            int cityLength = cityListArray.length();
            for (int i1 = 0; i1 < cityLength; i1++) {
              JSONObject cityObject = cityListArray.optJSONObject(i1);
              if (cityObject == null) {
                continue;
              }

              ContinentMode.CountryMode.CityMode cityMode = parseCity(cityObject);
              // Hidden cities are left out; each kept city takes the country's name, code and type
              // and is marked non-special.
              if (!shouldSkipTag(limitVPN, freeVPN, cityMode.getTag())) {
                Intrinsics.checkExpressionValueIsNotNull(countryName, "countryName");
                cityMode.setCountryName(countryName);
                cityMode.setBelongType(type);
                cityMode.setSpecial(false);
                Intrinsics.checkExpressionValueIsNotNull(countryCode, "countryCode");
                cityMode.setCountryCode(countryCode);
                cityList.add(cityMode);
              }
            }

            Intrinsics.checkExpressionValueIsNotNull(countryCode, "countryCode");
            countryMode.setCountryCode(countryCode);
            Intrinsics.checkExpressionValueIsNotNull(countryName, "countryName");
            countryMode.setCountryName(countryName);
            Intrinsics.checkExpressionValueIsNotNull(preIcon, "preIcon");
            countryMode.setPreIconUrl(preIcon);
            Intrinsics.checkExpressionValueIsNotNull(postIcon, "postIcon");
            countryMode.setPostIconUrl(postIcon);
            countryMode.setCityList(cityList);
            countryMode.setSpecial(false);
            // onlyOneCity is set only when exactly one city survived filtering, not when the JSON
            // merely listed one.
            if (cityList.size() == 1) {
              countryMode.setOnlyOneCity(cityList.get(0));
            }
            // Example: tags ["free","vip"] with freeVPN true become ["vip"].
            if (tagsArrays != null) {
              ArrayList<String> tags = new ArrayList<>();
              int tagLength = tagsArrays.length();
              for (int tagIndex = 0; tagIndex < tagLength; tagIndex++) {
                String tag = tagsArrays.optString(tagIndex);
                tags.add(tag);
              }

              if (limitVPN) {
                tags.remove("limit");
              }
              if (freeVPN) {
                tags.remove("free");
              }
              countryMode.setTags(tags);
            }

            // The country is kept only with at least one surviving city and a tag list that
            // shouldSkipTags accepts. If getTags returns null because no tags array was read, the
            // country is dropped.
            if (!shouldSkipTags(limitVPN, freeVPN, countryMode.getTags())
                && !cityList.isEmpty()) {
              countryModes.add(countryMode);
            }
          }
          return countryModes;
        }
      }
    } catch (JSONException e) {
      // sneakyThrow throws by itself, so the outer throw is never reached; it only lets the method
      // end here for the compiler.
      throw sneakyThrow(e);
    }
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // After erasure the cast to T checks nothing, so the same exception object propagates whatever
    // its type.
    throw (T) thrown;
  }
}
