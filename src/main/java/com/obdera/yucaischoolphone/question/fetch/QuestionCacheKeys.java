/*
 * Holds the one preferences key all the question loaders save their converted lists under.
 */
package com.obdera.yucaischoolphone.question.fetch;

public class QuestionCacheKeys {

	public static String cacheKey="StuCommonQuestionList";
}
