/*
 * Casts the avatar list's adapter to RecyclerListAdapter and asserts that its first entry's data,
 * read as a UserProto.UserVO, carries the given user id.
 */
package com.galvivo.module.room;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.base.model.proto.UserProto;
import com.galvivo.adapter.RecyclerListAdapter;

/** Reads the room's avatar list. */
final class RecyclerListAdapterProbe {
    static void assertFirstUser(RecyclerView heads, long userId) {
        RecyclerListAdapter adapter = (RecyclerListAdapter) heads.getAdapter();
        assertEquals(userId, ((UserProto.UserVO) adapter.getDataList().get(0).getData()).getUserId());
    }
}
