/*
 * Gson type token for an ArrayList of ConfigRanking, made by RankResponseTask to parse responses;
 * owner holds that task.
 */
package com.galvivo.module.rank;

import com.google.gson.reflect.TypeToken;
import com.galvivo.net.data.ConfigRanking;

import java.util.ArrayList;

class ConfigRankingListType extends TypeToken<ArrayList<ConfigRanking>> {

    final RankResponseTask owner;

    ConfigRankingListType(RankResponseTask ref) {
        owner = ref;
    }

}
