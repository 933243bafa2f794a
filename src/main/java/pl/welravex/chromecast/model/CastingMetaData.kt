/*
 * Holds display metadata for a cast item: title, subtitle, series title, season and episode
 * number. A chained Builder collects the values, and build() hands the builder to the private
 * constructor, whose init block copies each field once. Later builder changes do not touch objects
 * already built.
 */
package pl.welravex.chromecast.model

class CastingMetaData private constructor(builder: Builder) {
    private val title: String?
    private val subtitle: String?
    private val serieTitle: String?
    private val seasonNumber: Int?
    private val episodeNumber: Int?
    fun getTitle(): String? {
        return title
    }

    fun getSubtitle(): String? {
        return subtitle
    }

    fun getSerieTitle(): String? {
        return serieTitle
    }

    fun getSeasonNumber(): Int? {
        return seasonNumber
    }

    fun getEpisodeNumber(): Int? {
        return episodeNumber
    }

    /**
     * Fields are internal so the init block can read them. Unset fields stay null, and one builder
     * may build several independent objects.
     */
    class Builder {
        internal var title: String? = null
        internal var subtitle: String? = null
        internal var serieTitle: String? = null
        internal var seasonNumber: Int? = null
        internal var episodeNumber: Int? = null
        fun setTitle(title: String?): Builder {
            this.title = title
            return this
        }

        fun setSubtitle(subtitle: String?): Builder {
            this.subtitle = subtitle
            return this
        }

        fun setSerieTitle(serieTitle: String?): Builder {
            this.serieTitle = serieTitle
            return this
        }

        fun setSeasonNumber(seasonNumber: Int?): Builder {
            this.seasonNumber = seasonNumber
            return this
        }

        fun setEpisodeNumber(episodeNumber: Int?): Builder {
            this.episodeNumber = episodeNumber
            return this
        }

        fun build(): CastingMetaData {
            return CastingMetaData(this)
        }
    }

    /**
     * Copies all five values, nulls included, at construction time only.
     */
    init {
        title = builder.title
        subtitle = builder.subtitle
        serieTitle = builder.serieTitle
        seasonNumber = builder.seasonNumber
        episodeNumber = builder.episodeNumber
    }
}
