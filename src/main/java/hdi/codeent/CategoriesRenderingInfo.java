package hdi.codeent;

/**
 * What a code's category hierarchy shows: a header, the level names path and the level values path.
 */
public record CategoriesRenderingInfo(String header, String catLevelNamesPath, String catLevelValuesPath) {
}
