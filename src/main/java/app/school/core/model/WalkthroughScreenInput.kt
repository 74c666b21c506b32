package app.school.core.model

/**
 * One walkthrough page: its image (index, a drawable resource id), title (name) and subtitle (color).
 */
data class WalkthroughScreenInput(val index: Int, val name: String, val color: String)
