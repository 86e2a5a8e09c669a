/*
 * Converts a build template between an in-app Build2 model and the bracketed Base64 chat-code
 * text, in both directions. One constructor fills the fields from a Build2, a Profession,
 * specialization and legend lookups; the other fills the same fields by decoding a chat code.
 * toString packs the fields back into a 44-byte array and encodes it. Skill IDs from a Build2 go
 * through resolveId, which reads the profession's own palette table first and falls back to the
 * shared SkillPaletteMap. Pet fields are used only when the profession name is Ranger and legend
 * fields only when it is Revenant, and both directions share the same byte offsets.
 */
package de.garrodex.gw2workbench.buildtemplates

import android.util.Base64
import android.util.SparseArray
import android.util.SparseIntArray
import de.garrodex.gw2workbench.extensions.isValidBuildTemplateChatCode
import de.garrodex.gw2workbench.livepatch.skills.SkillPaletteMap
import de.garrodex.gw2workbench.model.Build2
import de.garrodex.gw2workbench.model.Loadout
import de.garrodex.gw2workbench.model.Profession
import de.garrodex.gw2workbench.model.Specialization2

/**
 * The private primary constructor only stores the palette lookup; both public constructors
 * delegate to it and then set fields, so any field they skip keeps its default of 0.
 */
class BuildChatCode private constructor(private val chatCodeData: SkillPaletteMap) {
    /**
     * Set from Profession.code or from decoded byte 1, and written back to byte 1 by toString;
     * only professionName is exposed.
     */
    private var professionId: Int = 0
    var professionName: String = ""
        private set
    var weapon1: Int = 0
        private set
    var weapon2: Int = 0
        private set
    var weapon3: Int = 0
        private set
    var spec1Trait1: Int = 0
        private set
    var spec1Trait2: Int = 0
        private set
    var spec1Trait3: Int = 0
        private set
    var spec2Trait1: Int = 0
        private set
    var spec2Trait2: Int = 0
        private set
    var spec2Trait3: Int = 0
        private set
    var spec3Trait1: Int = 0
        private set
    var spec3Trait2: Int = 0
        private set
    var spec3Trait3: Int = 0
        private set
    var terrestrialHeal: Int = 0
        private set
    var aquaticHeal: Int = 0
        private set
    var terrestrialUtility1: Int = 0
        private set
    var aquaticUtility1: Int = 0
        private set
    var terrestrialUtility2: Int = 0
        private set
    var aquaticUtility2: Int = 0
        private set
    var terrestrialUtility3: Int = 0
        private set
    var aquaticUtility3: Int = 0
        private set
    var terrestrialElite: Int = 0
        private set
    var aquaticElite: Int = 0
        private set
    var pet1Terrestrial: Int = 0
        private set
    var pet2Terrestrial: Int = 0
        private set
    var pet1Aquatic: Int = 0
        private set
    var pet2Aquatic: Int = 0
        private set
    var legend1: Int = 0
        private set
    var legend2: Int = 0
        private set
    var legend3: Int = 0
        private set
    var legend4: Int = 0
        private set
    var legend2Stat1: Int = 0
        private set
    var legend2Stat2: Int = 0
        private set
    var legend2Stat3: Int = 0
        private set
    var legend4Stat1: Int = 0
        private set
    var legend4Stat2: Int = 0
        private set
    var legend4Stat3: Int = 0
        private set

    /**
     * Creates a [BuildChatCode] from a [Build2].
     *
     * @param build The build template to extract the data from
     * @param profession The related profession
     * @param specializations A list of all relevant specializations
     * @param legends A list of all relevant legends
     * @param buildChatCodeData Lookup for palette IDs that the profession does not map
     */
    constructor(
        build: Build2,
        profession: Profession,
        specializations: SparseArray<Specialization2>,
        legends: HashMap<String, Loadout>,
        buildChatCodeData: SkillPaletteMap
    ) : this(buildChatCodeData) {
        this.professionId = profession.code
        this.professionName = profession.id

        // The three weaponN fields hold the IDs of the selected specializations in slots 0 to 2,
        // or 0 when a slot is missing; they are also the keys used to look up each Specialization2
        // below.
        this.weapon1 = build.selectedSpecializations.getOrNull(0)?.id ?: 0
        this.weapon2 = build.selectedSpecializations.getOrNull(1)?.id ?: 0
        this.weapon3 = build.selectedSpecializations.getOrNull(2)?.id ?: 0

        // If the specialization ID has no entry in the SparseArray, all three trait fields for
        // that slot stay 0.
        build.selectedSpecializations.getOrNull(0)?.let { spec ->
            specializations[weapon1]?.also { specialization ->
                spec.getTrait(0)?.let {
                    // Stores the trait's index in majorTraits as a 1-based choice within its group
                    // of three, e.g. index 4 gives (4 % 3) + 1 = 2. An index of -1, for a trait
                    // not in the list, is clamped to 0 and stored as 1. A null trait leaves the
                    // field at 0. The result always fits the two bits it gets in toString.
                    spec1Trait1 = (maxOf(specialization.majorTraits.indexOf(it), 0) % 3) + 1
                }
                spec.getTrait(1)?.let {
                    spec1Trait2 = (maxOf(specialization.majorTraits.indexOf(it), 0) % 3) + 1
                }
                spec.getTrait(2)?.let {
                    spec1Trait3 = (maxOf(specialization.majorTraits.indexOf(it), 0) % 3) + 1
                }
            }
        }
        build.selectedSpecializations.getOrNull(1)?.let { spec ->
            specializations[weapon2]?.also { specialization ->
                spec.getTrait(0)?.let {
                    spec2Trait1 = (maxOf(specialization.majorTraits.indexOf(it), 0) % 3) + 1
                }
                spec.getTrait(1)?.let {
                    spec2Trait2 = (maxOf(specialization.majorTraits.indexOf(it), 0) % 3) + 1
                }
                spec.getTrait(2)?.let {
                    spec2Trait3 = (maxOf(specialization.majorTraits.indexOf(it), 0) % 3) + 1
                }
            }
        }
        build.selectedSpecializations.getOrNull(2)?.let { spec ->
            specializations[weapon3]?.also { specialization ->
                spec.getTrait(0)?.let {
                    spec3Trait1 = (maxOf(specialization.majorTraits.indexOf(it), 0) % 3) + 1
                }
                spec.getTrait(1)?.let {
                    spec3Trait2 = (maxOf(specialization.majorTraits.indexOf(it), 0) % 3) + 1
                }
                spec.getTrait(2)?.let {
                    spec3Trait3 = (maxOf(specialization.majorTraits.indexOf(it), 0) % 3) + 1
                }
            }
        }

        // Each skill goes through resolveId, so these fields hold palette IDs rather than the
        // Build2 values; a skill found in neither lookup becomes 0.
        this.terrestrialHeal = resolveId(build.selectedSkills.heal, profession)
        this.aquaticHeal = resolveId(build.selectedAquaSkills.heal, profession)

        this.terrestrialUtility1 = resolveId(build.selectedSkills.utility1, profession)
        this.aquaticUtility1 = resolveId(build.selectedAquaSkills.utility1, profession)

        this.terrestrialUtility2 = resolveId(build.selectedSkills.utility2, profession)
        this.aquaticUtility2 = resolveId(build.selectedAquaSkills.utility2, profession)

        this.terrestrialUtility3 = resolveId(build.selectedSkills.utility3, profession)
        this.aquaticUtility3 = resolveId(build.selectedAquaSkills.utility3, profession)

        this.terrestrialElite = resolveId(build.selectedSkills.elite, profession)
        this.aquaticElite = resolveId(build.selectedAquaSkills.elite, profession)

        // For professions other than Ranger and Revenant, the pet and legend fields stay 0, and
        // toString leaves bytes 28 to 43 zeroed.
        if (professionName == "Ranger") {
            pet1Terrestrial = build.selectedPets?.pet1 ?: 0
            pet2Terrestrial = build.selectedPets?.pet2 ?: 0

            pet1Aquatic = build.selectedAquaPets?.pet1 ?: 0
            pet2Aquatic = build.selectedAquaPets?.pet2 ?: 0
        } else if (professionName == "Revenant") {
            // Legend names are looked up in the legends map; a missing name or map entry leaves
            // the field at 0.
            val terrestrial1Legend = build.legends.getOrNull(0)?.let { legends[it] }
            if (terrestrial1Legend != null) {
                this.legend1 = terrestrial1Legend.code
            }

            // Only the second terrestrial legend and the second aquatic legend carry three utility
            // skills; legend1 and legend3 store a code only.
            val terrestrial2Legend = build.legends.getOrNull(1)?.let { legends[it] }
            if (terrestrial2Legend != null) {
                this.legend2 = terrestrial2Legend.code
                // A legend with fewer than three utilities leaves the remaining stat fields at 0.
                this.legend2Stat1 = terrestrial2Legend.utilities.getOrNull(0)?.let {
                    resolveId(it, profession)
                } ?: 0
                this.legend2Stat2 = terrestrial2Legend.utilities.getOrNull(1)?.let {
                    resolveId(it, profession)
                } ?: 0
                this.legend2Stat3 = terrestrial2Legend.utilities.getOrNull(2)?.let {
                    resolveId(it, profession)
                } ?: 0
            }

            val aqua1Legend = build.aquaLegends.getOrNull(0)?.let { legends[it] }
            if (aqua1Legend != null) {
                this.legend3 = aqua1Legend.code
            }

            val aqua2Legend = build.aquaLegends.getOrNull(1)?.let { legends[it] }
            if (aqua2Legend != null) {
                this.legend4 = aqua2Legend.code
                this.legend4Stat1 = aqua2Legend.utilities.getOrNull(0)?.let {
                    resolveId(it, profession)
                } ?: 0
                this.legend4Stat2 = aqua2Legend.utilities.getOrNull(1)?.let {
                    resolveId(it, profession)
                } ?: 0
                this.legend4Stat3 = aqua2Legend.utilities.getOrNull(2)?.let {
                    resolveId(it, profession)
                } ?: 0
            }
        }
    }

    /**
     * Parses a chat code string into a [BuildChatCode] instance.
     *
     * @param chatCode A valid chat code string for a build template
     * @param buildChatCodeData Lookup for palette IDs that the profession does not map
     */
    constructor(chatCode: String, buildChatCodeData: SkillPaletteMap) : this(buildChatCodeData) {
        // If the text is not wrapped in "[&" and "]", decoded is null and every field stays 0 with
        // an empty profession name. Android's Base64.decode throws IllegalArgumentException on
        // malformed Base64. When decoded is not null, the reads below index it directly, so it
        // must have at least 28 bytes, or 44 for a Revenant.
        val decoded = decodeChatCode(chatCode)
        this.professionId = decoded?.unsignedByte(1) ?: 0
        this.professionName = Profession.nameForId(professionId) ?: ""

        this.weapon1 = decoded?.unsignedByte(2) ?: 0
        decoded?.unsignedByte(3)?.let { byte ->
            this.spec1Trait1 = byte and 0b0011
            this.spec1Trait2 = (byte shr 2) and 0b0011
            this.spec1Trait3 = (byte shr 4) and 0b0011
        }

        this.weapon2 = decoded?.unsignedByte(4) ?: 0
        decoded?.unsignedByte(5)?.let { byte ->
            this.spec2Trait1 = byte and 0b0011
            this.spec2Trait2 = (byte shr 2) and 0b0011
            this.spec2Trait3 = (byte shr 4) and 0b0011
        }

        this.weapon3 = decoded?.unsignedByte(6) ?: 0
        decoded?.unsignedByte(7)?.let { byte ->
            this.spec3Trait1 = byte and 0b0011
            this.spec3Trait2 = (byte shr 2) and 0b0011
            this.spec3Trait3 = (byte shr 4) and 0b0011
        }

        // Skill palette IDs occupy two bytes each, terrestrial and aquatic alternating, read with
        // readShort in little-endian order.
        this.terrestrialHeal = decoded?.readShort(8, 9) ?: 0
        this.aquaticHeal = decoded?.readShort(10, 11) ?: 0

        this.terrestrialUtility1 = decoded?.readShort(12, 13) ?: 0
        this.aquaticUtility1 = decoded?.readShort(14, 15) ?: 0

        this.terrestrialUtility2 = decoded?.readShort(16, 17) ?: 0
        this.aquaticUtility2 = decoded?.readShort(18, 19) ?: 0

        this.terrestrialUtility3 = decoded?.readShort(20, 21) ?: 0
        this.aquaticUtility3 = decoded?.readShort(22, 23) ?: 0

        this.terrestrialElite = decoded?.readShort(24, 25) ?: 0
        this.aquaticElite = decoded?.readShort(26, 27) ?: 0

        // Bytes 28 to 31 are read as pets or as legends depending on the decoded profession name,
        // so the profession byte must be correct for this branch to match the one taken in
        // toString.
        if (professionName == "Ranger") {
            this.pet1Terrestrial = decoded?.unsignedByte(28) ?: 0
            this.pet2Terrestrial = decoded?.unsignedByte(29) ?: 0

            this.pet1Aquatic = decoded?.unsignedByte(30) ?: 0
            this.pet2Aquatic = decoded?.unsignedByte(31) ?: 0
        } else if (professionName == "Revenant") {
            this.legend1 = decoded?.unsignedByte(28) ?: 0
            this.legend2 = decoded?.unsignedByte(29) ?: 0
            this.legend3 = decoded?.unsignedByte(30) ?: 0
            this.legend4 = decoded?.unsignedByte(31) ?: 0

            this.legend2Stat1 = decoded?.readShort(32, 33) ?: 0
            this.legend2Stat2 = decoded?.readShort(34, 35) ?: 0
            this.legend2Stat3 = decoded?.readShort(36, 37) ?: 0

            this.legend4Stat1 = decoded?.readShort(38, 39) ?: 0
            this.legend4Stat2 = decoded?.readShort(40, 41) ?: 0
            this.legend4Stat3 = decoded?.readShort(42, 43) ?: 0
        }
    }

    /**
     * Extracts an unsigned little-endian short from the bytes at the two given indices
     */
    private fun ByteArray.readShort(byte1: Int, byte2: Int): Int {
        // The low byte comes first. For example, bytes 0x34 and 0x12 give 0x34 or 0x1200 = 0x1234
        // = 4660. Both bytes are masked first, so the result is always in 0 to 65535.
        return this[byte1].unsignedByte() or (this[byte2].unsignedByte() shl 8)
    }

    /**
     * Returns the unsigned byte at the given index
     */
    private fun ByteArray.unsignedByte(index: Int): Int {
        return this[index].unsignedByte()
    }

    /**
     * Returns this byte as an unsigned int
     */
    private fun Byte.unsignedByte(): Int {
        // Masking with 0xFF removes sign extension, so byte -1 becomes 255 and not -1.
        return this.toInt() and 0xFF
    }

    /**
     * Finds the first index holding the value and returns that key, or 0 when no entry has it, so
     * a result of 0 means either "absent" or a key that is actually 0.
     */
    private fun SparseIntArray.keyForValue(value: Int): Int {
        val valueIndex = indexOfValue(value)
        return if (valueIndex >= 0) keyAt(valueIndex) else 0
    }

    private fun resolveId(key: Int, profession: Profession): Int {
        // The value is searched among the profession table's values and the matching key is taken
        // as the ID; when that gives 0, the shared SkillPaletteMap is tried, and 0 is returned if
        // it also has no match.
        var skillId = profession.skillsByPallet.keyForValue(key)
        if (skillId == 0) {
            skillId = chatCodeData.findPaletteId(key) ?: 0
        }
        return skillId
    }

    /**
     * Encodes this instance into a build template chat code.
     *
     * @return The current build as a chat code
     */
    override fun toString(): String {
        // The array size is fixed at 44 bytes for every profession. Bytes that no branch writes
        // stay 0, so non-Ranger, non-Revenant codes end with 16 zero bytes.
        val bytes = ByteArray(44)

        // Byte 0 is written as a fixed value; the decoding constructor never reads it.
        bytes[0] = 13

        // toByte keeps only the low 8 bits, so IDs above 255 in any single-byte slot are
        // truncated.
        bytes[1] = professionId.toByte()

        bytes[2] = weapon1.toByte()
        // This is the reverse of the unpacking in the decoding constructor. Traits 2, 1 and 3 give
        // 2 or 4 or 48 = 54. Each value must be 0 to 3, or it spills into the next pair of bits.
        bytes[3] = (spec1Trait1 or (spec1Trait2 shl 2) or (spec1Trait3 shl 4)).toByte()

        bytes[4] = weapon2.toByte()
        bytes[5] = (spec2Trait1 or (spec2Trait2 shl 2) or (spec2Trait3 shl 4)).toByte()

        bytes[6] = weapon3.toByte()
        bytes[7] = (spec3Trait1 or (spec3Trait2 shl 2) or (spec3Trait3 shl 4)).toByte()

        // Two-byte values are written low byte first so that readShort restores them. For example,
        // 4660 gives byte 0x34 and then (4660 shr 8) = 0x12.
        bytes[8] = terrestrialHeal.toByte()
        bytes[9] = (terrestrialHeal shr 8).toByte()
        bytes[10] = aquaticHeal.toByte()
        bytes[11] = (aquaticHeal shr 8).toByte()

        bytes[12] = terrestrialUtility1.toByte()
        bytes[13] = (terrestrialUtility1 shr 8).toByte()
        bytes[14] = aquaticUtility1.toByte()
        bytes[15] = (aquaticUtility1 shr 8).toByte()

        bytes[16] = terrestrialUtility2.toByte()
        bytes[17] = (terrestrialUtility2 shr 8).toByte()
        bytes[18] = aquaticUtility2.toByte()
        bytes[19] = (aquaticUtility2 shr 8).toByte()

        bytes[20] = terrestrialUtility3.toByte()
        bytes[21] = (terrestrialUtility3 shr 8).toByte()
        bytes[22] = aquaticUtility3.toByte()
        bytes[23] = (aquaticUtility3 shr 8).toByte()

        bytes[24] = terrestrialElite.toByte()
        bytes[25] = (terrestrialElite shr 8).toByte()
        bytes[26] = aquaticElite.toByte()
        bytes[27] = (aquaticElite shr 8).toByte()

        // Must use the same profession names and offsets as the decoding constructor so that a
        // decode and re-encode keeps the pet and legend data.
        if (professionName == "Ranger") {
            bytes[28] = pet1Terrestrial.toByte()
            bytes[29] = pet2Terrestrial.toByte()

            bytes[30] = pet1Aquatic.toByte()
            bytes[31] = pet2Aquatic.toByte()
        } else if (professionName == "Revenant") {
            bytes[28] = legend1.toByte()
            bytes[29] = legend2.toByte()
            bytes[30] = legend3.toByte()
            bytes[31] = legend4.toByte()

            bytes[32] = legend2Stat1.toByte()
            bytes[33] = (legend2Stat1 shr 8).toByte()
            bytes[34] = legend2Stat2.toByte()
            bytes[35] = (legend2Stat2 shr 8).toByte()
            bytes[36] = legend2Stat3.toByte()
            bytes[37] = (legend2Stat3 shr 8).toByte()

            bytes[38] = legend4Stat1.toByte()
            bytes[39] = (legend4Stat1 shr 8).toByte()
            bytes[40] = legend4Stat2.toByte()
            bytes[41] = (legend4Stat2 shr 8).toByte()
            bytes[42] = legend4Stat3.toByte()
            bytes[43] = (legend4Stat3 shr 8).toByte()
        }

        // 44 bytes encode to 60 Base64 characters, fewer than the 76 after which Base64.DEFAULT
        // inserts a line break, so the only line break is the trailing newline, which trim removes
        // before the brackets are added.
        return "[&" + String(Base64.encode(bytes, Base64.DEFAULT), Charsets.UTF_8).trim() + "]"
    }

    companion object {
        /**
         * Removes the braces and decodes the base64 string to a byte array
         */
        private fun decodeChatCode(chatCode: String): ByteArray? {
            // Only the outer "[&" and "]" are checked and stripped; the text between them is
            // passed to Base64.decode unchanged, and "[&]" yields an empty array.
            return if (chatCode.startsWith("[&") && chatCode.endsWith("]")) {
                Base64.decode(chatCode.substring(2, chatCode.length - 1), Base64.DEFAULT)
            } else {
                null
            }
        }

        /**
         * Returns the profession ID for a build or null if the chat code is invalid.
         */
        fun getProfessionIdFromChatCode(chatCode: String): String? {
            val decoded = decodeChatCode(chatCode)
            // Reads byte 1 and maps it through Profession.nameForId; returns null when the
            // brackets are missing or the decoded array has fewer than two bytes.
            return decoded?.get(1)?.let { Profession.nameForId(it.toInt()) }
        }

        /**
         * Returns the ID for a certain entry in a chat code.
         *
         * @param chatCode The chat code to read the data from. This has to be a valid build template chat code.
         * @param id The entry ID to load. This can be between 1 and 3.
         */
        fun getChatCodeEntry(chatCode: String, id: Int): Int? {
            // Returns null before decoding when the entry number is outside 1 to 3 or when
            // isValidBuildTemplateChatCode rejects the text.
            if (id <= 0 || id > 3 || !chatCode.isValidBuildTemplateChatCode()) {
                return null
            }
            val decoded = decodeChatCode(chatCode)
            // Entries 1 to 3 are stored at byte offsets 2, 4 and 6
            return decoded?.getOrNull(id * 2)?.toInt()
        }
    }

}
