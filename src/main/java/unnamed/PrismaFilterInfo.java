package unnamed;

/**
 * One style item of a Prisma group: its names, its icon and the sample image shown in the gallery.
 */
public class PrismaFilterInfo {
    public int id;
    public String name;
    public String name_cn;
    public String name_tw;
    public String icon;
    public String imageUrl;
    /** Background color of the item's gallery page, as Color.parseColor reads it. */
    public String color;
}
