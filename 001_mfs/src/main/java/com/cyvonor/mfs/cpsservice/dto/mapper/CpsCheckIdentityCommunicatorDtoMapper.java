/*
 * Converts check-identity data between the CPS entity, its internal DTO, and the CPS result and
 * response DTOs. Most conversions go through a ModelMapper created per call. To fill an object
 * that already exists they use ObjectToObjectCopier and rethrow failures as IllegalStateException.
 * Identity fields whose spelling differs between the classes are set by hand, after or instead of
 * the generic mapping. A new property spelled differently in one class must therefore be copied by
 * hand there, not left to ModelMapper.
 */
package com.cyvonor.mfs.cpsservice.dto.mapper;

import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckIdentityCommunicatorResultDTO;
import com.cyvonor.mfs.cpsservice.dto.CpsCheckBalanceCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.dto.CpsCheckIdentityCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.model.CpsCheckIdentityCommunicator;
import com.cyvonor.mfs.cpsservice.util.ObjectToObjectCopier;

import java.util.Arrays;
import java.util.List;

import org.modelmapper.ModelMapper;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class CpsCheckIdentityCommunicatorDtoMapper {

    public static List<CpsCheckIdentityCommunicatorDTO> fromEntityList(List<CpsCheckIdentityCommunicator> entityList) {
        return Arrays.asList(getModelMapper().map(entityList, CpsCheckIdentityCommunicatorDTO[].class));
    }

    public static Page<CpsCheckIdentityCommunicatorDTO> fromPage(Page<CpsCheckIdentityCommunicator> entityPage, Pageable pageable) {
        return new PageImpl(fromEntityList(entityPage.getContent()), pageable, entityPage.getTotalElements());
    }

    public static CpsCheckIdentityCommunicator toEntity(CpsCheckIdentityCommunicatorDTO dto) {
        return getModelMapper().map(dto, CpsCheckIdentityCommunicator.class);
    }

    public static void mapDtoToEntity(CpsCheckIdentityCommunicatorDTO dto, CpsCheckIdentityCommunicator entity) {
        try {
            // A failed copy is rethrown as an IllegalStateException.
            ObjectToObjectCopier.populateObject(dto, entity);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Takes a check-balance DTO, not a check-identity one; the overload further down takes the
     * identity DTO, and the compiler picks between them by the argument's declared type.
     */
    public static CpsResponseDTO toResponseDTO(CpsCheckBalanceCommunicatorDTO dto) {
        return getModelMapper().map(dto, CpsResponseDTO.class);
    }

    /**
     * The DTO holds the MPIN status and CNIC usage under two spellings each, so ModelMapper leaves
     * them ambiguous; they are copied by hand.
     */
    public static CpsCheckIdentityCommunicatorResultDTO toCpsCheckIdentityCommunicatorResultDTO(CpsCheckIdentityCommunicatorDTO dto) {
        CpsCheckIdentityCommunicatorResultDTO result = getModelMapper().map(dto, CpsCheckIdentityCommunicatorResultDTO.class);
        // These setters run after map, so they overwrite anything ModelMapper put in the two
        // fields.
        result.setMpinStatus(dto.getMPINStatus());
        result.setCnicUsage(dto.getCNICUsage());
        return result;
    }

    public static CpsCheckIdentityCommunicatorDTO fromEntity(CpsCheckIdentityCommunicator entity) {
        return getModelMapper().map(entity, CpsCheckIdentityCommunicatorDTO.class);
    }

    public static CpsResponseDTO toResponseDTO(CpsCheckIdentityCommunicatorDTO dto) {
        return getModelMapper().map(dto, CpsResponseDTO.class);
    }
    /**
     * Copies the identity values of a CPS result onto the row; the row spells some of them
     * differently (mPINStatus, cNICUsage, isInBlackList).
     */
    public static void mapIdentityResultToEntity(CpsCheckIdentityCommunicatorDTO dto, CpsCheckIdentityCommunicator entity) {
        // Sets only these six fields and leaves every other column of the entity unchanged; values
        // pass straight through, so a null in the DTO clears the matching entity field.
        entity.setTargetName(dto.getTargetName());
        entity.setmPINStatus(dto.getMpinStatus());
        entity.setcNICUsage(dto.getCnicUsage());
        entity.setIdentityStatus(dto.getIdentityStatus());
        entity.setIdentityLevel(dto.getIdentityLevel());
        entity.setIsInBlackList(dto.getIsInBlacklist());
    }

    public static void mapEntityToDTO(CpsCheckIdentityCommunicator entity, CpsCheckIdentityCommunicatorDTO dto) {
        try
        {
            // Fills the given DTO, the reverse of mapDtoToEntity, with the same
            // IllegalStateException wrapping.
            ObjectToObjectCopier.populateObject(entity, dto);
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static ModelMapper getModelMapper() {
        ModelMapper modelMapper = new ModelMapper();
        // Ambiguous matches are skipped rather than raised, so properties left ambiguous end up
        // unset unless copied by hand as above.
        modelMapper.getConfiguration().setAmbiguityIgnored(true).setFieldMatchingEnabled(true);
        return modelMapper;
    }
}
