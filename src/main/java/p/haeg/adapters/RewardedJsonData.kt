/*
 * Ad-format config built from a JSON object, labelled rewarded.
 */
package p.haeg.adapters

import org.json.JSONObject

internal class RewardedJsonData(json: JSONObject) : AdFormatConfig(json, "rewarded")
