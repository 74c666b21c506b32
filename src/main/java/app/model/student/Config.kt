package app.model.student

/**
 * One onboarding page: its title, subtitle (string resource ids) and image (a drawable resource id), in that order.
 * The page's view receives them as its filter mode, sort mode and page size.
 */
data class Config(val filterMode: Int, val sortMode: Int, val pageSize: Int)
