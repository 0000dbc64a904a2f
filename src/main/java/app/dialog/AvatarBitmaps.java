/*
 * Turns saved avatar choices into Bitmaps for the user and the partner, and crops a bitmap to a
 * circle. loadAvatar reads three preference strings and maps a bundled avatar name to its
 * drawable. It treats an empty name as a request for a profile picture file, which decodeSampled
 * loads at reduced resolution, and otherwise picks a default drawable from the stored gender.
 * toCircle works on any bitmap it is given and recycles that bitmap after drawing a circular copy,
 * so the caller gives up the source.
 */
package app.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import seldavio.lovecounter.R;

public class AvatarBitmaps {
    /**
     * Returns the user's avatar when key equals "avatar_name" and the partner's avatar for any
     * other key, including an unexpected string; a null key throws NullPointerException from the
     * string switch. The result is null whenever the stored gender is empty or missing, even after
     * a bitmap was decoded, and also when a photo decode yields null, so callers must handle null.
     */
    public static Bitmap loadAvatar(Context context, String key) {
        // The preference file name comes from the string resource R.string.preferencs, and it is
        // opened in private mode; the avatar and gender keys read below must have been written to
        // that same file for anything but the null path to run.
        SharedPreferences p = context.getSharedPreferences(context.getResources().getString(R.string.preferencs), Context.MODE_PRIVATE);
        // Both names default to null when never saved, which routes to the gender default below;
        // gender defaults to the empty string, so the equals("man") checks never meet null, but an
        // empty gender still makes the method return null.
        String avatarName        = p.getString("avatar_name", null);
        String partnerAvatarName = p.getString("partner_avatar_name", null);
        String gender = p.getString("gender", "");
        Bitmap avatar = null;
        switch (key) {
            case "avatar_name":
                if (avatarName != null) {
                    switch (avatarName) {
                        // Each bundled name maps one-to-one to a drawable with the same name.
                        // Adding an avatar needs a case here and the matching case in the partner
                        // switch, because the two lists are written out separately and a name
                        // missing from one list falls to that list's gender default.
                        case "male_1":  avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.male_1);  break;
                        case "male_2":  avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.male_2);  break;
                        case "male_3":  avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.male_3);  break;
                        case "male_4":  avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.male_4);  break;
                        case "male_5":  avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.male_5);  break;
                        case "male_6":  avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.male_6);  break;
                        case "male_7":  avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.male_7);  break;
                        case "male_8":  avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.male_8);  break;
                        case "male_9":  avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.male_9);  break;
                        case "male_10": avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.male_10); break;
                        case "male_11": avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.male_11); break;
                        case "male_12": avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.male_12); break;
                        case "female_1":  avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.female_1);  break;
                        case "female_2":  avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.female_2);  break;
                        case "female_3":  avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.female_3);  break;
                        case "female_4":  avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.female_4);  break;
                        case "female_5":  avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.female_5);  break;
                        case "female_6":  avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.female_6);  break;
                        case "female_7":  avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.female_7);  break;
                        case "female_8":  avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.female_8);  break;
                        case "female_9":  avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.female_9);  break;
                        case "female_10": avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.female_10); break;
                        case "female_11": avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.female_11); break;
                        case "female_12": avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.female_12); break;
                        case "female_13": avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.female_13); break;
                        case "female_14": avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.female_14); break;
                        case "female_15": avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.female_15); break;
                        case "female_16": avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.female_16); break;
                        case "female_17": avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.female_17); break;
                        case "female_18": avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.female_18); break;
                        // Only the user's list accepts "partner_male"; a stored "partner_female"
                        // for the user is not matched here and falls to the default branch, which
                        // picks a drawable from gender instead.
                        case "partner_male": avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.partner_male); break;
                        // An empty stored name means a custom photo. The path is the plain string
                        // concatenation of the storage directory, the profile subpath and the
                        // stored file name, so any separators must already be part of those
                        // strings.
                        case "": {
                            //profil resmi varsa
                            File imgFile = new File(StoragePaths.getLoveCounterDir() + StoragePaths.getProfilePath() + AppPrefs.getProfilePicName(context));
                            // When the file is missing or decodeSampled throws, the user gets
                            // partner_male for gender "man" and partner_female for any other
                            // value, the same rule the default and null branches use.
                            if (imgFile.exists()) {
                                try {
                                    // decodeSampled can return null without throwing when the
                                    // stream does not decode; that null passes through and makes
                                    // the method return null at the end.
                                    avatar = decodeSampled(imgFile);
                                } catch (IOException e) {
                                    if (gender.equals("man")) avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.partner_male);
                                    else avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.partner_female);
                                }
                            }
                            else {
                                if (gender.equals("man")) avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.partner_male);
                                else avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.partner_female);
                            }
                            break;
                        }
                        // Any non-empty name that matches no case above also takes the gender
                        // default for the user.
                        default:
                            if (gender.equals("man")) avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.partner_male);
                            else avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.partner_female);
                    }
                }
                else {
                    // A name that was never saved (null) gets the same gender default as an
                    // unknown name.
                    if (gender.equals("man")) avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.partner_male);
                    else avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.partner_female);
                }
                // The bitmap is returned only when gender is non-empty; with an empty gender the
                // break below leads to the final return null, so until a gender is stored this
                // method gives no avatar even though one was decoded.
                if (avatar != null) {
                    if (!gender.isEmpty()) {
                        return avatar;
                    }
                }
                break;
            // The partner branch mirrors the user branch with the gender default inverted: gender
            // "man" gives partner_female, any other value gives partner_male. Every key other than
            // "avatar_name" lands here.
            default:
                if (partnerAvatarName != null) {
                    switch (partnerAvatarName) {
                        case "male_1":  avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.male_1);  break;
                        case "male_2":  avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.male_2);  break;
                        case "male_3":  avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.male_3);  break;
                        case "male_4":  avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.male_4);  break;
                        case "male_5":  avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.male_5);  break;
                        case "male_6":  avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.male_6);  break;
                        case "male_7":  avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.male_7);  break;
                        case "male_8":  avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.male_8);  break;
                        case "male_9":  avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.male_9);  break;
                        case "male_10": avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.male_10); break;
                        case "male_11": avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.male_11); break;
                        case "male_12": avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.male_12); break;
                        case "female_1":  avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.female_1);  break;
                        case "female_2":  avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.female_2);  break;
                        case "female_3":  avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.female_3);  break;
                        case "female_4":  avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.female_4);  break;
                        case "female_5":  avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.female_5);  break;
                        case "female_6":  avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.female_6);  break;
                        case "female_7":  avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.female_7);  break;
                        case "female_8":  avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.female_8);  break;
                        case "female_9":  avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.female_9);  break;
                        case "female_10": avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.female_10); break;
                        case "female_11": avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.female_11); break;
                        case "female_12": avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.female_12); break;
                        case "female_13": avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.female_13); break;
                        case "female_14": avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.female_14); break;
                        case "female_15": avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.female_15); break;
                        case "female_16": avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.female_16); break;
                        case "female_17": avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.female_17); break;
                        case "female_18": avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.female_18); break;
                        // Only the partner list accepts "partner_female"; a stored "partner_male"
                        // for the partner falls to the default branch.
                        case "partner_female":
                            avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.partner_female);
                            break;
                        case "": {
                            // Uses the partner's stored picture name with the same directory and
                            // subpath as the user's photo, so both pictures live side by side and
                            // differ only by file name.
                            File imgFile = new File(StoragePaths.getLoveCounterDir() + StoragePaths.getProfilePath() + AppPrefs.getPartnerProfilePicName(context));
                            if (imgFile.exists()) {
                                try {
                                    avatar = decodeSampled(imgFile);
                                } catch (IOException e) {
                                    // Read or decode failure gives the inverted gender default,
                                    // matching the missing-file case below.
                                    if (gender.equals("man"))
                                        avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.partner_female);
                                    else
                                        avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.partner_male);
                                }
                            } else {
                                if (gender.equals("man"))
                                    avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.partner_female);
                                else
                                    avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.partner_male);
                            }
                            break;
                        }
                        default:
                            if (gender.equals("man"))
                                avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.partner_female);
                            else
                                avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.partner_male);
                    }
                }
                else {
                    if (gender.equals("man")) avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.partner_female);
                    else avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.partner_male);
                }
                // Same gate as the user branch: with an empty gender the switch ends and the
                // method returns null.
                if (avatar != null) {
                    if (!gender.isEmpty()) {
                        return avatar;
                    }
                }
        }
        // Reached for an empty gender in either branch, or when the decoded bitmap is null.
        return null;
    }
    /**
     * Decodes a file in two passes: the first reads only the dimensions, the second decodes with a
     * power-of-two inSampleSize chosen so the longer side ends at 1000 pixels or less. A
     * FileNotFoundException on the first open propagates to loadAvatar, which then uses the gender
     * default, while one on the second open is logged under the tag "GetProfile" and yields null.
     */
    private static Bitmap decodeSampled(File file) throws IOException {
        // 1) bounds'u oku
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeStream allocates no pixels and only fills outWidth
        // and outHeight; if the file is not a decodable image those fields are -1, the size test
        // fails and sampleSize stays 1.
        opts.inJustDecodeBounds = true;
        InputStream is1 = new FileInputStream(file);
        BitmapFactory.decodeStream(is1, null, opts);
        // The first stream is closed and a new one opened because the bounds pass has consumed it
        // and a FileInputStream cannot be rewound for the real decode.
        is1.close();

        int height = opts.outHeight;
        int width  = opts.outWidth;
        int sampleSize = 1;
        int reqSize    = 1000; // pikselsel kısıt

        // The exponent is ceil(log(1000 / longest side) / log(0.5)), the smallest power of two
        // that brings the longest side to 1000 or less. For a 4000 by 3000 image, 1000 / 4000 =
        // 0.25, the ratio of logs is 2, so sampleSize is 4 and the decode is 1000 by 750. For a
        // 1500-pixel side the ratio is about 0.585, ceil gives 1, sampleSize is 2 and the side
        // becomes 750.
        if (height > reqSize || width > reqSize) {
            // en uzun kenarı reqSize altına indiren 2'nin kuvveti
            sampleSize = (int) Math.pow(2, (int)
                    Math.ceil(Math.log(reqSize / (double) Math.max(height, width))
                            / Math.log(0.5)));
        }

        // 2) gerçek decode
        opts = new BitmapFactory.Options();
        // A fresh Options object leaves inJustDecodeBounds false, so this pass allocates the
        // scaled pixels; reusing the first object would return null again.
        opts.inSampleSize = sampleSize;
        Bitmap bitmap = null;
        InputStream is2 = null;
        try {
            is2 = new FileInputStream(file);
            // decodeStream returns null for data it cannot decode, and that null is returned
            // unchanged to loadAvatar.
            bitmap = BitmapFactory.decodeStream(is2, null, opts);
            is2.close();
        } catch (FileNotFoundException e) {
            Logger.logError("GetProfile", e.getMessage());
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Returns a square ARGB_8888 bitmap whose side is the shorter source side, holding the centred
     * part of src inside an anti-aliased circle with transparent corners; ARGB_8888 keeps the
     * alpha those corners need. src is recycled before returning, so the caller must not draw or
     * read it afterwards.
     */
    public static Bitmap toCircle(Bitmap src) {
        int size = Math.min(src.getWidth(), src.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, size, size);
        RectF rectF = new RectF(rect);

        // çembere çizim
        canvas.drawOval(rectF, paint);

        // orijinal bitmap’i ortalayarak çiz
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // SRC_IN keeps source pixels only where the oval already drew alpha, which masks the image
        // to the circle. The offsets centre src by integer division: a 300 by 200 source gives
        // size 200, x = (200 - 300) / 2 = -50 and y = 0, cutting 50 pixels from each side.
        canvas.drawBitmap(src, (size - src.getWidth())/2, (size - src.getHeight())/2, paint);

        src.recycle();
        return output;
    }
}
