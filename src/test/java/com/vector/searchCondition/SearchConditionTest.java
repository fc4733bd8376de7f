/*
 * Checks SearchCondition's builders, its JSON round trip and ExpressionEnum.getEnum's exact-match
 * lookup.
 */
package com.vector.searchCondition;

import static org.junit.Assert.assertEquals;

import com.vector.searchCondition.SearchCondition.ExpressionEnum;

import org.json.JSONObject;
import org.junit.Test;

public class SearchConditionTest {

	@Test
	public void buildersWriteKeyExpressionAndArgs() throws Exception {
		SearchCondition range = SearchCondition.getRangeCondition("IssueDate", 1L, 2L);
		// The expected text lowers the key's first letter ("IssueDate" to "issueDate") and lists
		// both bounds, in order, under args.
		assertEquals("{\"key\":\"issueDate\",\"expression\":\"range\",\"args\":[1,2]}", range.toString());
		assertEquals(ExpressionEnum.Like, SearchCondition.getLikeCondition("Title", "bridge").getExpressionEnum());
		assertEquals(SearchCondition.getDescCondition("IssueDate").getKey(), SearchCondition.getAscCondition("IssueDate").getKey());

		// Rebuilding from the parsed text must keep the In expression and its single argument.
		SearchCondition copy = new SearchCondition(new JSONObject(SearchCondition.getInCondition("catalogs", "34").toString()));
		assertEquals(ExpressionEnum.In, copy.getExpressionEnum());
		assertEquals("34", copy.getArgs().getString(0));
	}

	@Test
	public void getEnumMatchesTheWireStringOnly() {
		assertEquals(ExpressionEnum.Greater, ExpressionEnum.getEnum("greater"));
		// Lookup is case-sensitive: "Greater" is not the wire name "greater", so it gives
		// noDefine, as null does.
		assertEquals(ExpressionEnum.noDefine, ExpressionEnum.getEnum("Greater"));
		assertEquals(ExpressionEnum.noDefine, ExpressionEnum.getEnum(null));
		assertEquals("", ExpressionEnum.noDefine.getValue());
	}
}
