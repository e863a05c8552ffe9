/*
 * Each constant's name() is used as it stands as a file name: IconRegistry.getPath builds "icons/"
 * + name + ".png", so iconArray looks up icons/iconArray.png. Renaming a constant or changing its
 * case changes the resource it loads.
 */
package t3.utils.gui.icons;

/**
 * Names of the program's icons; {@link IconRegistry} loads each from icons/<name>.png.
 */
public enum IconName {
    Add, Aggregation, AggregationQuery, CogWheel, Collection, CollectionClustered, CollectionTimeSeries,
    CreateNewConnection, DCS, DataMasking, DataTransfer, Delete, Duplicate, Edit, HidePassword, IntelliShell,
    IntelliShellTreeIcon, LocalFolder, MapReduceColor, Open, OpenConnectionsTreeFolder, OpenFile, OpenQueryManager,
    OpenTask, Purchase, QueryBookmark, QueryProfiler, Reactivate, Renew, Reschema, SQL, SQLQuery, Save, SaveAsFile,
    SaveAsTask, SchemaExplorer, Search, ShowPassword, Tasks,
    Server, Database, View, Index, Folder, GridFsBucket,
    iconArray, iconBinary, iconBool, iconCode, iconCodePlus, iconDBRef, iconDate, iconDecimal128, iconId, iconInt32,
    iconInt64, iconMaxKey, iconMinKey, iconNull, iconNumber, iconObject, iconOther, iconRegex, iconString, iconSymbol,
    iconTimestamp, multipleTypes
}
