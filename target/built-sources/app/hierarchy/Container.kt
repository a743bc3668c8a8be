package app.hierarchy

/**
 * The nested ContainerEntry is itself a Tag but does not extend Container.
 */
interface Container : Tag {
    interface ContainerEntry : Tag
}
