package net.renrelio.catalyst.util

/**
 * Lightweight fuzzy string matcher with scoring.
 * Prioritises: prefix match > contains > character-by-character fuzzy.
 */
object FuzzyMatcher {

    private const val SCORE_EXACT = 100
    private const val SCORE_STARTS_WITH = 80
    private const val SCORE_CONTAINS = 60
    private const val SCORE_FUZZY_BASE = 40
    private const val BONUS_CONSECUTIVE = 8
    private const val BONUS_WORD_BOUNDARY = 10
    private const val PENALTY_GAP = 3
    private const val MIN_SCORE_THRESHOLD = 20

    /**
     * Returns true if [text] matches [query] with a score of at least the threshold.
     */
    fun matches(text: String, query: String): Boolean = score(text, query) >= MIN_SCORE_THRESHOLD

    /**
     * Returns a fuzzy match score. Higher = better. 0 = no match.
     */
    fun score(text: String, query: String): Int {
        // An empty query matches everything at top score, even an empty text.
        if (query.isEmpty()) return SCORE_EXACT
        if (text.isEmpty()) return 0

        val lowerText = text.lowercase()
        val lowerQuery = query.lowercase()

        if (lowerText == lowerQuery) return SCORE_EXACT
        if (lowerText.startsWith(lowerQuery)) return SCORE_STARTS_WITH
        if (lowerText.contains(lowerQuery)) return SCORE_CONTAINS

        return fuzzyScore(lowerText, lowerQuery)
    }

    /**
     * Character-by-character fuzzy scoring.
     * Returns 0 if not all query characters are found in order.
     */
    private fun fuzzyScore(text: String, query: String): Int {
        var textIdx = 0
        var queryIdx = 0
        var score = SCORE_FUZZY_BASE
        var consecutive = 0
        var matched = 0
        // Starting at -2 means a match at index 0 is never consecutive and counts a gap of 1.
        var lastMatchIdx = -2

        while (textIdx < text.length && queryIdx < query.length) {
            if (text[textIdx] == query[queryIdx]) {
                matched++

                // Consecutive bonus
                if (textIdx == lastMatchIdx + 1) {
                    consecutive++
                    score += BONUS_CONSECUTIVE * minOf(consecutive, 4)
                } else {
                    consecutive = 0
                    // Gap penalty
                    val gap = textIdx - (lastMatchIdx + 1)
                    // Gap penalty is capped at 5 characters, so at most 15 per match.
                    score -= PENALTY_GAP * minOf(gap, 5)
                }

                // Word boundary bonus
                if (textIdx == 0 || !text[textIdx - 1].isLetterOrDigit()) {
                    // Fuzzy scores aren't capped, so many boundary hits can exceed SCORE_CONTAINS
                    // or SCORE_STARTS_WITH.
                    score += BONUS_WORD_BOUNDARY
                }

                lastMatchIdx = textIdx
                queryIdx++
            }
            textIdx++
        }

        // All query chars must be found
        if (queryIdx < query.length) return 0

        // Coverage: how much of the query was matched
        val coverage = matched.toFloat() / query.length
        // Example: "foo bar" vs "fb": 40 -3 +10 for f, -9 +10 for b, giving 48.
        score = (score * coverage).toInt()

        // Long gaps can drive the score negative; it is clamped to 0, a non-match.
        return maxOf(0, score)
    }
}
