/*
 * Loads, resizes, crops, masks and combines Android bitmaps at a few preset sizes. ImageType ties
 * each preset to a pixel side length and a byte limit read from app resources. prepareBitmap is
 * the loading path: a power-of-two subsampled decode from a file, an optional further shrink by
 * encoded byte size, then rotation from the file's EXIF orientation. getCroppedBitmap does the
 * centre-crop that the collage, circle and mask helpers all build on, and convertToAlphaMask turns
 * a shape image into an alpha-only mask used to paint a shader or solid colour through that shape.
 */
package com.ua.selvirex.contacthdwidgets.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Region;
import android.graphics.Shader;
import android.media.ExifInterface;

import com.ua.selvirex.contacthdwidgets.App;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.io.File;
import java.util.ArrayList;

public class BitmapProcessingManager {

    /**
     * Read once, when the class loads, so App.getInstance() must already return the running
     * application before this class or ImageType is first used.
     */
    private static Resources resources = App.getInstance().getResources();

    /**
     * Each constant's pixel size and byte limit are read from resources when the enum initialises;
     * little shares the small byte limit, and original carries zero for both.
     */
    public enum ImageType {
        large(resources.getDimensionPixelSize(R.dimen.large_image_size),
                resources.getInteger(R.integer.big_image_size_byte)),
        middle(resources.getDimensionPixelSize(R.dimen.middle_image_size),
                resources.getInteger(R.integer.normal_image_size_byte)),
        small(resources.getDimensionPixelSize(R.dimen.small_image_size),
                resources.getInteger(R.integer.small_image_size_byte)),
        little(resources.getDimensionPixelSize(R.dimen.little_image_size),
                resources.getInteger(R.integer.small_image_size_byte)),
        original(0, 0);

        private int sizeInPx;
        private long maxSizeInByte;

        private ImageType(int sizeInPx, long maxSizeInByte) {
            this.sizeInPx = sizeInPx;
            this.maxSizeInByte = maxSizeInByte;
        }

        public int getSizeInPx() {
            return sizeInPx;
        }

        public long getMaxSizeInByte() {
            return maxSizeInByte;
        }
    }

    // Rotation in degrees and flip flag for EXIF orientations 1..8
    private static final int[][] OPERATIONS = new int[][]{
            new int[]{0, 0},
            new int[]{0, 1},
            new int[]{180, 0},
            new int[]{180, 2},
            new int[]{90, 1},
            new int[]{90, 0},
            new int[]{-90, 1},
            new int[]{-90, 0}};

    /**
     * Created on the first getInstance call and reused after that; the class keeps no per-call
     * state, so every method works only on its arguments.
     */
    private static BitmapProcessingManager instance = null;

    public static BitmapProcessingManager getInstance() {
        if (instance == null) {
            instance = new BitmapProcessingManager();
        }
        return instance;
    }

    /**
     * Builds a collage whose layout depends on how many bitmaps are given, one to seven with their
     * own layouts and eight or more with four tiles per row. S is four times the preset side. Each
     * tile is centre-cropped to its cell and drawn with padding gaps on a canvas enlarged to hold
     * them. The canvas is then scaled back to S by S, so the gaps shrink with it. An empty list
     * takes the last branch and the loop draws nothing.
     */
    public Bitmap getCollageBitmap(ArrayList<Bitmap> bitmapList, ImageType sizeType, int padding) {
        int maxImageInLine = 4;
        int maxImageInColumn = 4;
        int maxImageInCollage = maxImageInLine * maxImageInColumn;
        int imageCount = bitmapList.size();

        int resultBitmapWidth = sizeType.getSizeInPx() * maxImageInLine;
        int resultBitmapHeight = sizeType.getSizeInPx() * maxImageInColumn;

        Bitmap resultBitmap;

        // The extra width and height hold the gaps. With two tiles there is one gap across. With
        // three or more there is one gap down and, apart from four tiles, three across. For
        // example, four tiles with size 100 and padding 10 give S = 400 and a 410 by 410 canvas.
        if (imageCount == 1) {
            resultBitmap = Bitmap.createBitmap(resultBitmapWidth, resultBitmapHeight, Bitmap.Config.ARGB_8888);
        } else if (imageCount == 2) {
            resultBitmap = Bitmap.createBitmap(resultBitmapWidth + padding, resultBitmapHeight, Bitmap.Config.ARGB_8888);
        } else if (imageCount == 3) {
            resultBitmap = Bitmap.createBitmap(resultBitmapWidth + padding * 3, resultBitmapHeight + padding, Bitmap.Config.ARGB_8888);
        } else if (imageCount == 4) {
            resultBitmap = Bitmap.createBitmap(resultBitmapWidth + padding, resultBitmapHeight + padding, Bitmap.Config.ARGB_8888);
        } else if (imageCount == 5) {
            resultBitmap = Bitmap.createBitmap(resultBitmapWidth + padding * 3, resultBitmapHeight + padding, Bitmap.Config.ARGB_8888);
        } else if (imageCount == 6) {
            resultBitmap = Bitmap.createBitmap(resultBitmapWidth + padding * 3, resultBitmapHeight + padding, Bitmap.Config.ARGB_8888);
        } else if (imageCount == 7) {
            resultBitmap = Bitmap.createBitmap(resultBitmapWidth + padding * 3, resultBitmapHeight + padding, Bitmap.Config.ARGB_8888);
        } else {
            resultBitmap = Bitmap.createBitmap(resultBitmapWidth + padding * 3, resultBitmapHeight + padding, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(resultBitmap);

        for (int i = 0; i < imageCount; i++) {

            Bitmap sourceBitmap = bitmapList.get(i);
            Bitmap bitmapToCanvas;

            // Tile sizes per count: one tile fills S by S; two tiles are S/2 by S; four are S/2 by
            // S/2. For three and five, tile 0 is a tall (S/2 + padding) by (S + padding) block.
            // Other tiles are S/4 by S/2, or one widened slot of S/2 + padding.
            if (imageCount == 1) {
                bitmapToCanvas = getCroppedBitmap(sourceBitmap, resultBitmapWidth, resultBitmapHeight);
            } else if (imageCount == 2) {
                bitmapToCanvas = getCroppedBitmap(sourceBitmap, resultBitmapWidth / 2, resultBitmapHeight);
            } else if (imageCount == 3) {
                if (i == 0) {
                    bitmapToCanvas = getCroppedBitmap(sourceBitmap, resultBitmapWidth / 2 + padding, resultBitmapHeight + padding);
                } else {
                    bitmapToCanvas = getCroppedBitmap(sourceBitmap, resultBitmapWidth / 2 + padding, resultBitmapHeight / 2);
                }
            } else if (imageCount == 4) {
                bitmapToCanvas = getCroppedBitmap(sourceBitmap, resultBitmapWidth / 2, resultBitmapHeight / 2);
            } else if (imageCount == 5) {
                if (i == 0) {
                    bitmapToCanvas = getCroppedBitmap(sourceBitmap, resultBitmapWidth / 2 + padding, resultBitmapHeight + padding);
                } else {
                    bitmapToCanvas = getCroppedBitmap(sourceBitmap, resultBitmapWidth / 4, resultBitmapHeight / 2);
                }
            } else if (imageCount == 6) {
                if (i == 0 || i == 5) {
                    bitmapToCanvas = getCroppedBitmap(sourceBitmap, resultBitmapWidth / 2 + padding, resultBitmapHeight / 2);
                } else {
                    bitmapToCanvas = getCroppedBitmap(sourceBitmap, resultBitmapWidth / 4, resultBitmapHeight / 2);
                }
            } else if (imageCount == 7) {
                if (i == 1) {
                    bitmapToCanvas = getCroppedBitmap(sourceBitmap, resultBitmapWidth / 2 + padding, resultBitmapHeight / 2);
                } else {
                    bitmapToCanvas = getCroppedBitmap(sourceBitmap, resultBitmapWidth / 4, resultBitmapHeight / 2);
                }
            } else {
                bitmapToCanvas = getCroppedBitmap(sourceBitmap, resultBitmapWidth / 4, resultBitmapHeight / 2);
            }

            // Each x offset adds one padding per gap to its left, so every layout's right edge
            // meets the canvas width. With three tiles, tiles 1 and 2 start at S/2 + 2·padding and
            // end at S + 3·padding.
            if (imageCount == 1) {
                canvas.drawBitmap(bitmapToCanvas, 0, 0, null);

            } else if (imageCount == 2) {
                canvas.drawBitmap(bitmapToCanvas, resultBitmapWidth / 2 * i + padding * i, 0, null);

            } else if (imageCount == 3) {
                if (i == 0) {
                    canvas.drawBitmap(bitmapToCanvas, 0, 0, null);

                } else if (i == 1) {
                    canvas.drawBitmap(bitmapToCanvas, resultBitmapWidth / 2 + (padding * 2), 0, null);

                } else {
                    canvas.drawBitmap(bitmapToCanvas, resultBitmapWidth / 2 + (padding * 2), resultBitmapHeight / 2 + padding, null);
                }
            } else if (imageCount == 4) {
                if (i == 0 || i == 1) {
                    canvas.drawBitmap(bitmapToCanvas, resultBitmapWidth / 2 * i + padding * i, 0, null);

                } else if (i == 2 || i == 3) {
                    canvas.drawBitmap(bitmapToCanvas, resultBitmapWidth / 2 * (i - 2) + (i - 2) * padding, resultBitmapHeight / 2 + padding, null);

                }
            } else if (imageCount == 5) {
                // Five tiles: the tall tile on the left, two quarter tiles per row on the right,
                // starting at S/2 + 2·padding and S/2 + S/4 + 3·padding.
                if (i == 0) {
                    canvas.drawBitmap(bitmapToCanvas, 0, 0, null);

                } else if (i == 1 || i == 2) {
                    canvas.drawBitmap(bitmapToCanvas, resultBitmapWidth / 2 + (resultBitmapWidth / 4 * (i - 1)) + (padding * (i + 1)), 0, null);

                } else if (i == 3 || i == 4) {
                    canvas.drawBitmap(bitmapToCanvas, resultBitmapWidth / 2 + (resultBitmapWidth / 4 * (i - 3)) + ((i - 1) * padding), resultBitmapHeight / 2 + padding, null);

                }
            } else if (imageCount == 6) {
                // Six tiles: a wide tile top-left and bottom-right, with two quarter tiles beside
                // each of them.
                if (i == 0) {
                    canvas.drawBitmap(bitmapToCanvas, 0, 0, null);

                } else if (i == 1 || i == 2) {
                    canvas.drawBitmap(bitmapToCanvas, resultBitmapWidth / 2 + resultBitmapWidth / 4 * (i - 1) + ((i + 1) * padding), 0, null);

                } else if (i == 3 || i == 4) {
                    canvas.drawBitmap(bitmapToCanvas, resultBitmapWidth / 4 * (i - 3) + ((i - 3) * padding), resultBitmapHeight / 2 + padding, null);

                } else if (i == 5) {
                    canvas.drawBitmap(bitmapToCanvas, resultBitmapWidth / 2 + (padding * 2), resultBitmapHeight / 2 + padding, null);
                }
            } else if (imageCount == 7) {
                // Seven tiles: the top row is a quarter tile, then the wide tile at S/4 + padding,
                // then a quarter tile. The bottom row has four quarter tiles.
                if (i == 0) {
                    canvas.drawBitmap(bitmapToCanvas, 0, 0, null);

                } else if (i == 1) {
                    canvas.drawBitmap(bitmapToCanvas, resultBitmapWidth / 4 + (padding), 0, null);

                } else if (i == 2) {
                    canvas.drawBitmap(bitmapToCanvas, resultBitmapWidth / 2 + resultBitmapWidth / 4 + (padding * 3), 0, null);

                } else {
                    canvas.drawBitmap(bitmapToCanvas, resultBitmapWidth / 4 * (i - 3) + ((i - 3) * padding), resultBitmapHeight / 2 + padding, null);
                }
            } else {
                // Indexes below four fill the top row; later indexes up to fifteen are drawn on
                // the second row at x from (i − 4)·(S/4 + padding).
                if (i < maxImageInLine) {
                    canvas.drawBitmap(bitmapToCanvas, resultBitmapWidth / maxImageInLine * i + padding * i, 0, null);

                } else if (i >= maxImageInLine && i < maxImageInCollage) {
                    canvas.drawBitmap(bitmapToCanvas, resultBitmapWidth / maxImageInLine * (i - maxImageInLine) + (i - maxImageInLine) * padding, resultBitmapHeight / 2 + padding, null);
                }
            }
        }

        // Scaling the padded canvas back to S by S keeps the output size the same for every count.
        return Bitmap.createScaledBitmap(resultBitmap, resultBitmapWidth, resultBitmapHeight, false);
    }

    /**
     * Scales the source so it covers the target box, then centres it on a new ARGB_8888 bitmap of
     * the target size, so the overflow on one axis is cut off equally on both sides. The doubles
     * are truncated to int, so the target sizes must give at least one pixel each way, or bitmap
     * creation throws.
     */
    public Bitmap getCroppedBitmap(Bitmap source, double resultWidth, double resultHeight) {

        double sourceWidth = source.getWidth();
        double sourceHeight = source.getHeight();

        double coefficient;

        // The scale factor is chosen by comparing side ratios, so the scaled source covers the
        // target and the centred offsets below crop the overflow. Source 400x800 to 200x200:
        // 4 > 2, so the factor is 0.5, giving 200x400 drawn at top -100.
        if (sourceHeight / resultHeight > sourceWidth / resultWidth) {
            coefficient = resultWidth / sourceWidth;
        } else {
            coefficient = resultHeight / sourceHeight;
        }

        sourceWidth = sourceWidth * coefficient;
        sourceHeight = sourceHeight * coefficient;

        // Negative offsets move the scaled image up or left by half its overflow; the axis without
        // overflow gets zero.
        int left = -(int) (sourceWidth - resultWidth) / 2;
        int top = -(int) (sourceHeight - resultHeight) / 2;

        Bitmap newSourceBitmap = Bitmap.createScaledBitmap(source, (int) sourceWidth, (int) sourceHeight, false);
        Bitmap bitmapToCanvas = Bitmap.createBitmap((int) resultWidth, (int) resultHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmapToCanvas);
        canvas.drawBitmap(newSourceBitmap, left, top, null);

        return bitmapToCanvas;
    }

    /**
     * Uses the same scale choice as getCroppedBitmap but returns the scaled image without
     * cropping, so one side may be larger than asked: 400x800 into 200x200 gives 200x400.
     */
    public Bitmap getScaledBitmap(Bitmap source, double resultWidth, double resultHeight) {

        double sourceWidth = source.getWidth();
        double sourceHeight = source.getHeight();

        double coefficient;

        if (sourceHeight / resultHeight > sourceWidth / resultWidth) {
            coefficient = resultWidth / sourceWidth;
        } else {
            coefficient = resultHeight / sourceHeight;
        }

        sourceWidth = sourceWidth * coefficient;
        sourceHeight = sourceHeight * coefficient;

        return Bitmap.createScaledBitmap(source, (int) sourceWidth, (int) sourceHeight, false);
    }

    /**
     * Centre-crops a copy to the target size, then clears every pixel outside a circle centred in
     * the result. The radius is half the result's width, so a box taller than it is wide keeps
     * transparent bands above and below.
     */
    public Bitmap getCircleBitmap(Bitmap source, double resultWidth, double resultHeight) {

        Bitmap resultBitmap = getCroppedBitmap(source.copy(Bitmap.Config.ARGB_8888,true), resultWidth, resultHeight);

        Canvas canvas = new Canvas(resultBitmap);
        Path circlePath = new Path();
        circlePath.addCircle(resultBitmap.getWidth() / 2.0f, resultBitmap.getHeight() / 2.0f, resultBitmap.getWidth() / 2.0f, Path.Direction.CW);
        // DIFFERENCE clips to the area outside the circle, so the CLEAR fill below erases only the
        // corners and leaves the circle's pixels.
        canvas.clipPath(circlePath, Region.Op.DIFFERENCE);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        return resultBitmap;
    }

    /**
     * Crops the mask and the source to the same size and draws the mask as an alpha-only bitmap
     * with the source as the paint's shader. The source shows where the mask is opaque and fades
     * with the mask's alpha.
     */
    public Bitmap getBitmapByMask(Bitmap sourceBitmap, Bitmap maskBitmap, double resultWidth, double resultHeight) {
        Bitmap resultMaskBitmap = convertToAlphaMask(getCroppedBitmap(maskBitmap, resultWidth, resultHeight));
        Bitmap resultSurceBitmap = getCroppedBitmap(sourceBitmap, resultWidth, resultHeight);

        Paint paint = new Paint();
        Shader targetShader = new BitmapShader(resultSurceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(targetShader);

        Bitmap resultBitmap = Bitmap.createBitmap((int) resultWidth, (int) resultHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        // Drawing an ALPHA_8 bitmap takes its colours from the paint, here the source shader, and
        // only its alpha from the mask.
        canvas.drawBitmap(resultMaskBitmap, 0, 0, paint);

        return resultBitmap;
    }

    /**
     * Paints the given colour through the source's own alpha, which gives a one-colour silhouette
     * the size of the source.
     */
    public Bitmap getFillinColorBitmap(Bitmap sourceBitmap, int color) {

        Bitmap resultSurceBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        resultSurceBitmap.eraseColor(color);

        Bitmap resultMaskBitmap = convertToAlphaMask(sourceBitmap);

        Paint paint = new Paint();
        Shader targetShader = new BitmapShader(resultSurceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(targetShader);

        Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(resultMaskBitmap, 0, 0, paint);

        return resultBitmap;
    }

    /**
     * Draws the frame over the photo in place at 0,0 and returns the same bitmap object, so the
     * photo must be mutable and is changed for every caller holding it.
     */
    public Bitmap getPhotoWithFrame(Bitmap photoBitmap, Bitmap frameBitmap) {

        Canvas canvas = new Canvas(photoBitmap);
        canvas.drawBitmap(frameBitmap, 0, 0, null);

        return photoBitmap;
    }

    /**
     * Copying onto an ALPHA_8 bitmap keeps only the alpha channel, so the colours of the source
     * are dropped.
     */
    private Bitmap convertToAlphaMask(Bitmap source) {
        Bitmap alphaBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ALPHA_8);

        Canvas canvas = new Canvas(alphaBitmap);
        canvas.drawBitmap(source, 0.0f, 0.0f, null);

        return alphaBitmap;
    }

    /**
     * The order is fixed: the pixel-based decode first, then the optional byte-based shrink, then
     * the EXIF rotation, which needs the file path because the orientation is read from the file.
     * A null file gives null.
     */
    public Bitmap prepareBitmap(File file, ImageType imageType, boolean scaleByByteSize) {
        Bitmap bitmap = null;

        if (file != null) {
            bitmap = getScaledBitmapByPxSize(file, imageType);
            if (scaleByByteSize) {
                bitmap = getScaledBitmapByByteSize(bitmap, imageType);
            }
            bitmap = rotateByExif(file.getAbsolutePath(), bitmap);
        }

        return bitmap;
    }

    /**
     * Reads only the image bounds first, then decodes with a power-of-two sample size that brings
     * the longer side near the preset. On any exception the stack trace is printed and null is
     * returned.
     */
    public Bitmap getScaledBitmapByPxSize(File file, ImageType sizeType) {
        Bitmap bitmap = null;
        int bitmapMaxSize = sizeType.getSizeInPx();
        int scale = 1;

        try {
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            boundsOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), boundsOptions);

            if (boundsOptions.outHeight > bitmapMaxSize || boundsOptions.outWidth > bitmapMaxSize) {
                double maxSourceSideSize = Math.max(boundsOptions.outHeight, boundsOptions.outWidth);
                // The sample size is 2 to the rounded log2 of longer side over preset. For a 2000
                // pixel side and a 256 preset, log2(7.8125) ≈ 2.97 rounds to 3, giving 8 and a 250
                // pixel side. Rounding can land just below or just above the preset.
                scale = (int) Math.pow(2, (int) Math.round(Math.log(bitmapMaxSize / maxSourceSideSize) / Math.log(0.5)));
            }
            L.e("BitmapProcessingManager", "getScaledBitmapByPxSize Scale: " + scale);

            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            // Images already within the preset keep sample size 1 and decode at full size.
            decodeOptions.inSampleSize = scale;
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), decodeOptions);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Shrinks an already decoded bitmap when the array from BytesBitmap.getBytes is longer than
     * the preset's byte limit; otherwise, or on any exception, the same bitmap is returned.
     */
    public Bitmap getScaledBitmapByByteSize(Bitmap sourceBitmap, ImageType sizeType) {
        Bitmap resultBitmap = sourceBitmap;

        try {
            long sourceBitmapByte = BytesBitmap.getBytes(sourceBitmap).length;

            if (sourceBitmapByte > sizeType.getMaxSizeInByte()) {

                // The divisor is 2 to the rounded log2 of bytes over limit. For 400000 bytes
                // against 100000, log2(4) = 2, so both sides are divided by 4, which cuts the
                // pixel count by 16.
                int scale = (int) Math.pow(2, (int) Math.round(Math.log((double) sizeType.getMaxSizeInByte() / (double) sourceBitmapByte) / Math.log(0.5)));
                L.e("BitmapProcessingManager", "getScaledBitmapByByteSize Scale: " + scale);
                int resultWidth = sourceBitmap.getWidth() / scale;
                int resultHeight = sourceBitmap.getHeight() / scale;

                resultBitmap = Bitmap.createScaledBitmap(resultBitmap, resultWidth, resultHeight, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultBitmap;
    }

    /**
     * Only the rotation column of OPERATIONS is applied. A missing tag makes Integer.valueOf
     * throw, and a value outside 1..8 overruns the table; both land in the catch, which returns
     * the bitmap unchanged.
     */
    public Bitmap rotateByExif(String imagePath, Bitmap bitmap) {
        try {
            int index = Integer.valueOf(new ExifInterface(imagePath).getAttribute(ExifInterface.TAG_ORIENTATION));
            // EXIF orientation values start at 1
            int degrees = OPERATIONS[index - 1][0];

            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);

            // Orientations needing no rotation skip the copy, so the same bitmap object is
            // returned.
            if (degrees != 0) {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

}
